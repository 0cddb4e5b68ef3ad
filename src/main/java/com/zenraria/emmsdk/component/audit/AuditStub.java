/*
 * Declares an empty class; KeywordsFilterManager uses this type for its static keywordsHolder
 * field.
 */
package com.zenraria.emmsdk.component.audit;

public class AuditStub {
}
