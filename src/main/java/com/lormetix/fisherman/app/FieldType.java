package com.lormetix.fisherman.app;

/**
 * Declaration order fixes ordinal(); reordering shifts every later ordinal.
 */
public enum FieldType {
    ftString,
    ftInteger,
    ftFloat,
    ftDate,
    ftImage,
    ftPlace,
    ftFish,
    ftBait,
    ftTackle
}
