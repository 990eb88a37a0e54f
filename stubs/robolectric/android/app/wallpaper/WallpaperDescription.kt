// Stand-in: Robolectric 4.18.1's ShadowWallpaperManager names this API 36 class, which android-all 15 lacks.
package android.app.wallpaper

class WallpaperDescription
