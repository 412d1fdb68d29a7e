package textutil

object Strings {
    fun matches(a: String?, b: String): Boolean = a != null && a.equals(b, ignoreCase = true)
}
