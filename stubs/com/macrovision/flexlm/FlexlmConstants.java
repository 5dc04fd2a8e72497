// Stand-in for the licence manager's constants interface (com.macrovision.flexlm); it grants nothing.
package com.macrovision.flexlm;

public interface FlexlmConstants {
}
