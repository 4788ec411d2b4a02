package core.domain;

/**
 * A phone product entry; only a type of MyGlobel.phones so far.
 */
public class Phone {
}
