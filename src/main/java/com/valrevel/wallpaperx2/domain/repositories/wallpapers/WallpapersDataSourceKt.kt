package com.valrevel.wallpaperx2.domain.repositories.wallpapers
