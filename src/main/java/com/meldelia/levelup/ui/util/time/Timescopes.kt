package com.meldelia.levelup.ui.util.time

import com.meldelia.levelup.core.model.orderahead.Timescope
import com.meldelia.levelup.ui.R
import com.meldelia.levelup.ui.text.Text
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * When parts of the menu are offered. A part with no timescopes is offered all the time.
 */
object Timescopes {

    /** Whether the date falls in one of the timescopes. */
    fun isActive(timescopes: List<Timescope>?, date: Date): Boolean {
        if (timescopes.isNullOrEmpty()) {
            return true
        }
        val time = SimpleDateFormat("HH:mm", Locale.US).format(date)
        return onDay(timescopes, date).any { time >= it.startTime && time < it.endTime }
    }

    /** "Available 06:00–11:00 London" for each of the timescopes of the date's day. */
    fun availabilityTexts(timescopes: List<Timescope>?, timeZoneDisplay: String, date: Date): List<Text> =
            onDay(timescopes.orEmpty(), date).map {
                Text.FACTORY.of(R.string.levelup_order_ahead_availability, it.startTime, it.endTime, timeZoneDisplay)
            }

    private fun onDay(timescopes: List<Timescope>, date: Date): List<Timescope> {
        val day = Calendar.getInstance().apply { time = date }.get(Calendar.DAY_OF_WEEK)
        return timescopes.filter { it.dayOfWeek == null || it.dayOfWeek == day }
    }
}
