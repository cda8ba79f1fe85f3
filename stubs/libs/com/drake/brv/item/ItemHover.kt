// Stand-in for the BRV library (com.drake.brv): a model whose row may stick while scrolling.
package com.drake.brv.item

interface ItemHover {
    var itemHover: Boolean
}
