/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.lormetix.fisherman.app;

class EmptyHolder2 {
}
