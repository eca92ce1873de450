package expo.host

import android.os.Process
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowProcess

/**
 * Stand-in for the kernel's part of android.os.Process.sendSignal, which Robolectric leaves
 * empty: it delivers the signal to the child process through this machine's shell.
 */
@Implements(Process::class)
class ShadowSignalProcess : ShadowProcess() {
  companion object {
    @JvmStatic
    @Implementation
    fun sendSignal(pid: Int, signal: Int) {
      ProcessBuilder("/bin/sh", "-c", "kill -$signal $pid").inheritIO().start().waitFor()
    }
  }
}
