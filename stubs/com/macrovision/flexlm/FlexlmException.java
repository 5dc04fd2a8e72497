// Stand-in for the licence manager's exception (com.macrovision.flexlm); it grants nothing.
package com.macrovision.flexlm;

public class FlexlmException extends Exception {
}
