// Stand-in for the BRV library (com.drake.brv): where a divider is drawn.
package com.drake.brv.annotaion

enum class DividerOrientation { VERTICAL, HORIZONTAL, GRID }
