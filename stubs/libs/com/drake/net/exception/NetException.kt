// Stand-in for the Net library (com.drake.net): a failed request or a refused reply.
package com.drake.net.exception

class NetException(message: String) : Exception(message)
