// Stand-in for discrete-scrollview's Pivot (the library is not served): the point an item scales
// about.
package com.yarolegovich.discretescrollview.transform

class Pivot {
    enum class X { CENTER }
    enum class Y { CENTER }
}
