// Stand-in for the outside code-check tool's class annotation (com.jg): records who reviewed a class and for what.
package com.jg;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface JgClassChecked {
    String lastDate();

    String fComment();

    int reviewer();

    EType[] vComment();

    int level();

    int author();
}
