package app.search.index.lookup.binary.sorted

abstract class VoidCallback<T> {
  /**
   * Method for searching in a list
   * @param q - input list
   * @param x - target value
   * @return - index of target value
   * */
  abstract fun search(q: MutableList<out T?>?, x: Int): Int

  /**
   * Always throws NullPointerException, whatever x is; only search does a lookup.
   */
  fun find(x: Int): Int {
    throw NullPointerException()
  }
}
