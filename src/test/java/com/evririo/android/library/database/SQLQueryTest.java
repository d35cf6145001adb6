/*
 * Checks that SQLQuery fills its [:name] placeholders from a Row's values as SQL literals, and
 * that resetParams brings the query back to its template.
 */
package com.evririo.android.library.database;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SQLQueryTest {

    public static class Row {
        private String name = "O'Brien";
        private Boolean favourite = Boolean.TRUE;
        private Long contactId = null;

        public String getName() { return name; }
        public Boolean isFavourite() { return favourite; }
        public Long getContactId() { return contactId; }
    }

    @Test
    public void objectFieldsBecomeSqlLiterals() {
        SQLQuery q = new SQLQuery("UPDATE contacts SET first_name = [:name], favourite = [:favourite], contact_id = [:contactId]");
        q.setParamsFromObject(new Row());
        // The apostrophe is doubled, TRUE becomes 1 and the null contact id becomes NULL.
        assertEquals("UPDATE contacts SET first_name = 'O''Brien', favourite = 1, contact_id = NULL", q.getQuery());
        q.resetParams();
        assertEquals(q.getSql(), q.getQuery());
    }
}
