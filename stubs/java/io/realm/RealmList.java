// Stand-in for Realm's RealmList: a model's list field; a plain ArrayList, so Gson reads and writes it as an array.
package io.realm;

import java.util.ArrayList;

/**
 * Lacks Realm's managed-list methods such as isManaged and where.
 */
public class RealmList<E> extends ArrayList<E> {
}
