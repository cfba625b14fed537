/*
 * Holds a single face_liveness Float that defaults to 0f.
 */
package com.iflytek.pl.lib.service.api

data class FaceResultBean(var face_liveness: Float = 0f)
