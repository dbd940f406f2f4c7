/*
 * Declares an empty public class with no fields, methods or behaviour.
 */
package welnetec.com.usdk;

public class BannerActivity  {
}
