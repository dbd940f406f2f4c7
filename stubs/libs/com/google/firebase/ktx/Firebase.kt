/* Stand-in for Firebase's Kotlin entry point (an analytics service, not served here). */
package com.google.firebase.ktx

object Firebase
