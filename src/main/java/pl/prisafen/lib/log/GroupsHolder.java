/*
 * Immutable holder for the parts of one parsed stack frame, created only through the static
 * factory, with toString built by reflection in short-prefix style.
 */
package pl.prisafen.lib.log;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/*package*/ class GroupsHolder {

    final String mFullQualifiedName;
    final String mMethodName;
    /**
     * Holds the source file name without ".java", or "Unknown Source" when the frame has none, not
     * the class name.
     */
    final String mClassName;
    final String mLineOfCode;

    private GroupsHolder(String mFullQualifiedName, String mMethodName, String mClassName, String mLineNumber) {
        this.mFullQualifiedName = mFullQualifiedName;
        this.mMethodName = mMethodName;
        this.mClassName = mClassName;
        this.mLineOfCode = mLineNumber;
    }

    static GroupsHolder newGroupsHolder(String mFullQualifiedName, String mMethodName, String mClassName, String mLineNumber) {
        return new GroupsHolder(mFullQualifiedName, mMethodName, mClassName, mLineNumber);
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
    }
}
