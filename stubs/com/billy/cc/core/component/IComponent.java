// Stand-in for the billy CC component bus (not to be had from Maven Central): a component that answers calls by name.
package com.billy.cc.core.component;

public interface IComponent {
    String getName();

    /** Returns true if the result will be sent later; the component sends it with CC.sendCCResult. */
    boolean onCall(CC cc);
}
