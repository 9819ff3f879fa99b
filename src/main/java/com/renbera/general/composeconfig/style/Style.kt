/*
 * Shared Compose colours and a default Material 3 typography for the app's screens.
 */
package com.renbera.general.composeconfig.style

import androidx.compose.material3.Typography
import androidx.compose.ui.graphics.Color

val grey_dark_15 = Color(0xFF6B6B6B)
val grey_dark_20 = Color(0xFF202020)
val appTypography = Typography()
