javascript:(function () {
    if (window.NativeBridge) return;
    var callbacks = {};
    function send(method, name, params, callback) {
        callbacks[method + ":" + name] = callback;
        androidJsObject[method](name, JSON.stringify(params || {}));
    }
    window.NativeBridge = {
        invoke: function (name, params, callback) { send("invoke", name, params, callback); },
        on: function (name, params, callback) { send("on", name, params, callback); },
        callback: function (name, method, json) {
            var callback = callbacks[method + ":" + name];
            if (typeof callback === "function") callback(JSON.parse(json));
        }
    };
})();
