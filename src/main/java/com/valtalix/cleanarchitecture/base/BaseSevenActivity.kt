package com.valtalix.cleanarchitecture.base

import androidx.appcompat.app.AppCompatActivity

/**
 * Actividad base de las pantallas de la arquitectura limpia.
 */
open class BaseSevenActivity : AppCompatActivity()
