/*
 * Tests the logger helpers through java.util.logging. The init block sends this class's logger to
 * a list of "LEVEL message" strings and stops records reaching parent handlers, so each test
 * asserts exactly what was logged. The catch helpers must return a value or null and log failures
 * as warnings, while rethrowing cancellation. The bracket helpers must log once at the start and
 * once when the lifetime ends. Lazy message builders must run only when their level is enabled.
 */
package com.jetbrains.rd.platform.util

import com.intellij.openapi.progress.ProcessCanceledException
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import java.util.concurrent.CancellationException
import java.util.logging.Handler
import java.util.logging.Level
import java.util.logging.LogRecord

@Suppress("DEPRECATION")
class LoggerTest {
    /**
     * JUnit makes a new instance for each test, so this list starts empty every time.
     */
    private val records = ArrayList<String>()
    private val logger = getLogger<LoggerTest>()

    init {
        java.util.logging.Logger.getLogger(LoggerTest::class.java.name).apply {
            // Reset to INFO on every construction, so the ALL that enabledLevelsLog sets does not
            // carry over to later tests.
            level = Level.INFO
            useParentHandlers = false
            addHandler(object : Handler() {
                override fun publish(record: LogRecord) { records.add("${record.level} ${record.message}") }
                override fun flush() {}
                override fun close() {}
            })
        }
    }

    @Test
    fun catchHelpersGiveTheValueOrLogTheFailure() {
        assertEquals(1, logger.catchAndLog { 1 })
        // error throws IllegalStateException("broken"), which is logged at WARNING with its
        // message.
        assertNull(logger.catchAndLog { error("broken") })
        assertNull(logger.catchWarn("warned") { error("broken") })
        assertEquals(listOf("WARNING broken", "WARNING warned"), records)
    }

    @Test
    fun catchWarnRethrowsCancellation() {
        assertThrows(ProcessCanceledException::class.java) { logger.catchWarn { throw ProcessCanceledException() } }
        assertThrows(CancellationException::class.java) { logger.catchWarn { throw CancellationException() } }
    }

    @Test
    fun bracketsLogAtStartAndWhenTheLifetimeEnds() {
        val lifetime = LifetimeDefinition()
        logger.infoBracket(lifetime, "start", "end")
        logger.debugBracket(lifetime, "debug start", "debug end")
        // This lambda would throw if it ran, so the test passing shows the message is never built
        // while only INFO is on.
        logger.debug { error("not built while debug is off") }
        assertEquals(listOf("INFO start"), records)
        lifetime.terminate()
        assertEquals(listOf("INFO start", "INFO end"), records)
    }

    @Test
    fun enabledLevelsLog() {
        // ALL lets through FINE for debug and FINER for trace, the level names the expected list
        // uses.
        java.util.logging.Logger.getLogger(LoggerTest::class.java.name).level = Level.ALL
        val lifetime = LifetimeDefinition()
        logger.debug { "lazy" }
        logger.trace { "traced" }
        logger.traceBracket(lifetime, { "trace start" }, { "trace end" })
        lifetime.terminate()
        assertEquals(listOf("FINE lazy", "FINER traced", "FINER trace start", "FINER trace end"), records)
    }
}
