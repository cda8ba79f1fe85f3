// Stand-in for the Matisse image picker (com.zhihu.matisse): the engine that would draw its
// thumbnails; the system's picker draws its own.
package com.zhihu.matisse.engine.impl

class GlideEngine
