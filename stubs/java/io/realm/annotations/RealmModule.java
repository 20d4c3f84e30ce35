// Stand-in for Realm's @RealmModule: marks a module (here the generated paymodels mediator).
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface RealmModule {
}
