package com.valrevel.wallpaperx2.presentation.widgets
