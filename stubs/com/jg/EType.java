// Stand-in for the outside code-check tool's check kinds (com.jg), named by JgClassChecked.
package com.jg;

public enum EType {
    JSEXECUTECHECK,
    ACTIVITYCHECK
}
