/*
 * Holds a list of filter fields and turns the ones in use into an SQL WHERE expression over
 * columns of a table aliased A1. Each field carries a search type that buildClause maps to a
 * comparison; types 9 and 10 test absence or presence and need no value. The active flag records
 * whether any field is in use: updateActive recomputes it, and addField calls it only while the
 * set is still inactive. copy and copyFrom duplicate the flags and each field through its copy
 * method.
 */
package com.lormetix.fisherman.app;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FilterSet
{

	private boolean 			active;
	private boolean 			inverted;
	private boolean 			matchAll;
	private Context 			context;
	private List<FilterField>	fields;
	/**
	 * Operator labels from the filter_expression array resource, indexed by search type.
	 */
	private String 				operators[];

	public FilterSet(Context context)
	{
		this.active = false;
		this.inverted = false;
		this.matchAll = true;
		this.context = context;
		this.operators = context.getResources().getStringArray(R.array.filter_expression);
		this.fields = new ArrayList<>();
	}

    private String clearApostrophes(String value)
    {
        // Doubles each apostrophe so the value can sit inside a quoted SQL literal; for example,
        // O'Neil becomes O''Neil.
        if (value.contains("'"))
            value = value.replace("'", "''");
        return value;
    }

	/**
	 * Types 1 to 8 give the operator label, a space and the value, with % appended for types 1 and
	 * 2; for example, type 1 with value pike gives label 1 followed by " pike%". Types 9 and 10
	 * give the label alone, and any other type gives an empty result. The array must hold at least
	 * 11 entries.
	 */
	public String formatOperator(String value, int operator)
	{
		String expression = "";
		if (operator > 0 && operator < 9)
		{
			expression = operators[operator] + " " + value;
			if (operator < 3)
				expression += "%";
		}
		if (operator >= 9 && operator < 11)
			expression = operators[operator];
		return (expression);
	}

	/**
	 * matchAll is left as it was.
	 */
	public void clear()
	{
		fields.clear();
		this.active = false;
		this.inverted = false;
	}

    public FilterSet copy()
    {
        FilterSet result =  new FilterSet(context);
        result.active = this.active;
        result.inverted = this.inverted;
        result.matchAll = this.matchAll;
        for (FilterField field : fields)
            result.fields.add(field.copy());
        return (result);
    }

	public List<FilterField> getFields()
	{
		// Returns the live list; changing it directly does not recalculate active.
		return (fields);
	}

	public String buildWhereClause()
	{
		StringBuilder tmpBuffer = new StringBuilder();
		for (FilterField field : fields)
		{
			int filterCase = field.getSearchType();
			// A field is used when it has a positive search type and a non-empty value, or when
			// its type is 9 or 10.
			if ((filterCase > 0 && field.getValue().length() > 0) || (filterCase == 9) || (filterCase == 10))
			{
				// Binary fields use their hint as the value and are compared as unquoted numbers.
				if (field.isBinary())
					tmpBuffer.append("(").append(buildClause(field.getHint(), field.getTitle(), filterCase, false, false)).append(")");
				else
				{
					boolean isString = field.getType().equals(FieldType.ftString);
					boolean isDate = field.getType().equals(FieldType.ftDate);
					tmpBuffer.append("(").append(buildClause(field.getValue(), field.getTitle(), filterCase, isString, isDate)).append(")");
					// A positive max length and a non-empty hint add a second clause, with the
					// hint as value and the sort type as search type, joined by AND.
					if (field.getMaxLength() > 0 && field.getHint().length() > 0)
						tmpBuffer.append(" AND (").append(buildClause(field.getHint(), field.getTitle(), field.getSortType(), isString, isDate)).append(")");
				}
				tmpBuffer.append(" AND ");
			}
		}
		// Drops the five-character trailing " AND "; for example, "(a) AND (b) AND " becomes "(a)
		// AND (b)". An empty buffer stays empty.
		if (tmpBuffer.length() > 5)
			tmpBuffer = new StringBuilder(tmpBuffer.substring(0, tmpBuffer.length() - 5));
		return (tmpBuffer.toString());
	}

	String buildClause(String value, String title, int filterCase, boolean isString, boolean isDate)
    {
		// String columns are compared as UPPER(A1.<title>_) against the upper-cased value, so
		// matching ignores case. Strings and dates are quoted; numbers are not.
		String tmpExpression = "A1." + title;
		String sQuote = (isString || isDate) ? "'" : "";
		String sUpper = isString ? "UPPER(" : "";
		String sUpperEnd = isString ? ")" : "";
		String nullValue = (isString || isDate) ? "" : "0";
		value = clearApostrophes(value);
		Locale locale = Locale.getDefault();
		if (isString)
		{
			tmpExpression = sUpper + tmpExpression + "_" + sUpperEnd;
			value = value.toUpperCase(locale);
		}
		// A comma in a numeric value turns cases 5 and 6 into a list; for example, value 1,2 on
		// column x gives A1.x IN (1,2).
		boolean isList = !isString && !isDate && value.contains(",");
		switch (filterCase)
		{
		case 1: // начинается с
			tmpExpression = tmpExpression + " LIKE " + sQuote + value + "%" + sQuote;
			break;
		case 2: // не начинается с
			tmpExpression = tmpExpression + " NOT LIKE " + sQuote + value + "%" + sQuote;
			break;
		case 3: // раньше (#)
			tmpExpression = tmpExpression + "<" + sQuote + value + sQuote;
			break;
		case 4: // до и включая (<#)
			// Date values are parsed as milliseconds. Adding one day turns "up to and including"
			// into "below the next day", so value 0 gives < '86400000'. A non-numeric date value
			// throws NumberFormatException.
			if (isDate)
				tmpExpression = tmpExpression + "<" + sQuote + String.valueOf((Long.parseLong(value) + 86400000L)) + sQuote;
			else
				tmpExpression = tmpExpression + "<=" + sQuote + value + sQuote;
			break;
		case 5: // равно
			// For a date, equality matches the whole day from value up to value plus one day in
			// milliseconds.
			if (isList)
				tmpExpression = tmpExpression + " IN (" + sQuote + value + sQuote + ")";
			else
				if (isDate)
					tmpExpression = tmpExpression + ">=" + sQuote + value + sQuote + " AND " + tmpExpression + "<" + sQuote + String.valueOf(Long.parseLong(value) + 86400000L) + sQuote;
				else
					tmpExpression = tmpExpression + "=" + sQuote + value + sQuote;
			break;
		case 6: // не равно
			if (isList)
				tmpExpression = tmpExpression + " NOT IN (" + sQuote + value + sQuote + ")";
			else
				tmpExpression = tmpExpression + "!=" + sQuote + value + sQuote;
			break;
		case 7: // после и включая (>=#)
			tmpExpression = tmpExpression + ">=" + sQuote + value + sQuote;
			break;
		case 8: // позже (>#)
			tmpExpression = tmpExpression + ">" + sQuote + value + sQuote;
			break;
		// Absence means equal to the empty literal for strings and dates or to 0 for numbers, or
		// NULL; numeric column x gives A1.x=0 OR A1.x IS NULL. Case 10 negates both parts.
		case 9: // отсутствует (null или 0)
			tmpExpression = tmpExpression + "=" + sQuote + nullValue + sQuote + " OR " + tmpExpression + " IS NULL";
			break;
		case 10: // присутствует (не null и не 0)
			tmpExpression = tmpExpression + "<>" + sQuote + nullValue + sQuote + " AND " + tmpExpression + " IS NOT NULL";
			break;
		}
		return tmpExpression;
	}

	public void copyFrom(FilterSet filter)
	{
		this.active = filter.active;
		this.inverted = filter.inverted;
		this.matchAll = filter.matchAll;
		fields.clear();
		for (FilterField field : filter.fields)
			fields.add(field.copy());
	}

	public void updateActive()
	{
		// Starts false and stops at the first field in use, using the same test as
		// buildWhereClause.
		this.active = false;
		for (FilterField field : fields)
		{
			int searchType = field.getSearchType();
			if ((searchType > 0 && field.getValue().length() > 0) || searchType == 9 || searchType == 10)
				this.active = true;
			if (this.active)
				break;
		}
	}

	public FilterField findField(String fieldName)
	{
		for (FilterField field : fields)
			if (field.getTitle().equals(fieldName))
				return (field);
		return (null);
	}

	public void addField(FilterField field)
	{
		fields.add(field);
		// Adding a field can only turn the set on, so the scan is skipped once it is already
		// active.
		if (!this.active)
			updateActive();
	}

	public FilterField getField(int position)
	{
		return (fields.get(position));
	}
}
