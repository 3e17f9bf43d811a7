// Stand-in for an outside sign-in service (not available from any registry): its sign-in states.
package e.e.a.b.e;

public enum d_2 {
    OK,
    NOT_SIGNED_IN
}
