// Stand-in for the BRV library (com.drake.brv): a model that knows its position.
package com.drake.brv.item

interface ItemPosition {
    var itemPosition: Int
}
