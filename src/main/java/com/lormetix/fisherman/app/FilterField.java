/*
 * Describes one filter field: its name, title, type, value, hint and two integer codes. The codes
 * stored in minLength and maxLength also choose the search and sort modes. Both the constructor
 * and the setters pass those codes through mapSearchType, so searchType and sortType always follow
 * the current code and the field's kind. The field is sent through a Parcel with only its eight
 * basic values. The binary flag and both modes are worked out again when it is rebuilt.
 */
package com.lormetix.fisherman.app;

import android.os.Parcel;
import android.os.Parcelable;

public class FilterField implements Parcelable {
    private String name;
    private String label;
    private FieldType type;
    private String value;
    private String hint;
    private int minLength;
    private int maxLength;
    private String extra;
    //признак бинарного поля
    private boolean binary;
    //тип поиска для сроковых и численных полей
    private int searchType;
    //тип сортировки для сроковых и численных полей
    private int sortType;

    //преобразование типа поиска или сортировки в соответствии с типом записи
    private int mapSearchType(int fieldType, boolean isSearch) {
        //если тип записи -- бинарный
        if (binary) {
            // For binary fields, search and sort share one mapping: 0 maps to 0, 1 to 5, 2 to 6,
            // and anything else shifts by 6, for example 3 becomes 9.
            switch (fieldType) {
                case 0 : return  0;
                case 1 : return  5;
                case 2 : return  6;
                default: return fieldType + 6;
            }
        } else {
            //если тип записи -- численный или дата
            if (type.equals(FieldType.ftInteger) || type.equals(FieldType.ftFloat) || type.equals(FieldType.ftDate)) {
                // For numeric and date searches, 1 becomes 5, 2 becomes 6, and 3 and 4 stay the
                // same. Codes of 5 or more shift by 2, for example 5 becomes 7. Zero and negative
                // codes become 0.
                if (isSearch) {
                    switch (fieldType) {
                        case 1 : return  5;
                        case 2 : return  6;
                        case 3 : return  3;
                        case 4 : return  4;
                        default: {
                            if (fieldType >= 5) {
                                return fieldType + 2;
                            } else {
                                return 0;
                            }
                        }
                    }
                } else {
                    // For numeric and date sorting, 0 stays 0 and every other code shifts by 2, so
                    // 3 becomes 5.
                    return (fieldType == 0) ? 0 : fieldType + 2;
                }
                //если строковый тип записи
            } else if (type.equals(FieldType.ftString)) {
                // String fields use the code unchanged.
                return fieldType;
            } else {
                // A non-binary field that is not numeric, date or string falls here (ftImage is
                // the only such listed type), so its mode is always 0.
                return 0;
            }
        }
    }

    //если текущий тип записи - одни из бинарных
    private boolean isBinaryType() {
        // Any type outside the five listed counts as binary. ftImage is excluded, so it is not
        // binary.
        return !(type.equals(FieldType.ftString) || type.equals(FieldType.ftInteger) || type.equals(FieldType.ftFloat) || type.equals(FieldType.ftDate) || type.equals(FieldType.ftImage));
    }

    //установка подсказки
    void setHint(String value) {
        hint = value;
    }
    int getSortType() {
        return sortType;
    }
    public String getTitle() {
        return label;
    }

    FieldType getType() {
        return type;
    }

    int getMinLength() {
        return minLength;
    }

    void setMinLength(int value) {
        minLength = value;
        // Recomputed here because searchType is derived from minLength and would otherwise keep
        // the old mode.
        searchType = mapSearchType(minLength, true);
    }

    int getMaxLength() {
        return maxLength;
    }

    void setMaxLength(int value) {
        maxLength = value;
        // Same rule for sorting: sortType is derived from maxLength.
        sortType = mapSearchType(maxLength, false);
    }

    public String getName() {
        return name;
    }

    String getValue() {
        return value;
    }

    void setValue(String value) {
        this.value = value;
    }

    String getHint() {
        return hint;
    }

    boolean isBinary() {
        return binary;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The binary flag, searchType and sortType are not written. They are derived data that the
     * constructor rebuilds from type, minLength and maxLength.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeString(label);
        out.writeString(type.toString());
        out.writeString(value);
        out.writeString(hint);
        out.writeInt(minLength);
        out.writeInt(maxLength);
        out.writeString(extra);
    }

    public static final Creator<FilterField> CREATOR = new FilterFieldCreator();

    /**
     * binary must be set before the two mapSearchType calls, because that method branches on it
     * first.
     */
    private FilterField(String in_name, String in_label, FieldType in_type, String in_value, String in_hint, int in_minlen, int in_maxlen, String in_extra) {
        name = in_name;
        label = in_label;
        type = in_type;
        value = in_value;
        hint = in_hint;
        minLength = in_minlen;
        maxLength = in_maxlen;
        extra = in_extra;
        //определяем, является ли текущий тип записи бинарным или нет
        binary = isBinaryType();
        //определяем тип поиска
        searchType = mapSearchType(minLength, true);
        //определяем тип сортировки
        sortType = mapSearchType(maxLength, false);
    }

    FilterField copy() {
        return new FilterField(name, label, type, value, hint, minLength, maxLength, extra);
    }

    FilterField(Parcel in) {
        // Java evaluates arguments left to right, so the reads happen in the same order
        // writeToParcel wrote them. The type string must be the name of a FieldType constant, or
        // valueOf throws.
        this(in.readString(), in.readString(), FieldType.valueOf(in.readString()), in.readString(), in.readString(), in.readInt(), in.readInt(), in.readString());
    }

    FilterField(String in_name, String in_label, FieldType in_type) {
        // Codes of 0 map to mode 0 on every branch, so a new field starts with no special search
        // or sort mode.
        this(in_name, in_label, in_type, "", "", 0, 0, "");
    }

    int getSearchType() {
        return searchType;
    }
}
