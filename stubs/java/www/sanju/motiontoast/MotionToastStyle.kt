// Stand-in for the MotionToast library (www.sanju.motiontoast), which no registry serves: the
// styles its callers pass.
package www.sanju.motiontoast

enum class MotionToastStyle(val color: Int) {
    SUCCESS(0xFF2E7D32.toInt()),
    ERROR(0xFFC62828.toInt()),
    INFO(0xFF1565C0.toInt())
}
