// Stand-in for the host platform's cancellation exception.
package com.intellij.openapi.progress

class ProcessCanceledException : RuntimeException()
