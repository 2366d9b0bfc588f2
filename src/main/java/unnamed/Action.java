/*
 * Callback with one method, perform, taking nothing and returning nothing.
 */
package unnamed;

interface Action {
  void perform();
}
