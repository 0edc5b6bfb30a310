/*
 * Describes the jokes table for BaseTable: its id column, its create statements, a base query
 * ordered by _new with no where clause, and an empty set of initial rows.
 */
package com.lormetix.fisherman.app;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

public class JokesDatabaseHelper extends BaseTable
{
    JokesDatabaseHelper(Context context)
    {
        super(context);
    }

    @Override
    public String getIdColumn() { return "_id"; }
    @Override
    public String getTableName() { return "jokes"; }

    @Override
    public void configureQuery()
    {
        setBaseQuery("SELECT A1._id, A1._new, A1._text, A1._lang FROM jokes A1");

        setOrderBy("A1._new");
        setWhereClause("");
    }

    @Override
    public String[] getCreateStatements()
    {
        // The composite index on _lang then _new fits queries that filter by language and order by
        // _new, like the one LoadJokesTask runs.
        String creates[] =
        {
            "CREATE TABLE jokes (_id INTEGER PRIMARY KEY, _new INTEGER, _lang INTEGER, _text TEXT);",
            "CREATE INDEX idx_jokes_new ON jokes (_new)",
            "CREATE INDEX idx_jokes_lang ON jokes (_lang,_new)"
        };
        return creates;
    }

    @Override
    public ArrayList<HashMap<String, String>> getInitialRows()
    {
        // No rows are seeded, so the table starts empty.
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        return rows;
    }
}
