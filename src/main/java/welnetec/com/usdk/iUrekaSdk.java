package welnetec.com.usdk;

/**
 * The Interface iUrekaSdk.
 */
public interface iUrekaSdk {
}
