package ads;

/**
 * Declares no members of its own and behaves exactly as z9.a_2.
 */
public final class NoOpCoroutine extends z9.a_2 {
}
