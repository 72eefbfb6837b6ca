(function () {
    if (window.WebViewJavascriptBridge) {
        return;
    }
    var handlers = {}, callbacks = {}, seq = 0, defaultHandler = null;
    function toNative(message) {
        window.WebViewJavascriptBridgeNative.handleMessageFromPage(JSON.stringify(message));
    }
    function post(message, callback) {
        if (callback) {
            message.callbackId = 'js_cb_' + (++seq);
            callbacks[message.callbackId] = callback;
        }
        toNative(message);
    }
    window.WebViewJavascriptBridge = {
        init: function (handler) {
            defaultHandler = handler;
        },
        registerHandler: function (name, handler) {
            handlers[name] = handler;
        },
        callHandler: function (name, data, callback) {
            post({handlerName: name, data: data}, callback);
        },
        send: function (data, callback) {
            post({data: data}, callback);
        },
        _handleMessageFromNative: function (messages) {
            messages.forEach(function (m) {
                if (m.responseId) {
                    var callback = callbacks[m.responseId];
                    delete callbacks[m.responseId];
                    if (callback) {
                        callback(m.responseData);
                    }
                    return;
                }
                var respond = function (data) {
                    if (m.callbackId) {
                        toNative({responseId: m.callbackId, responseData: data});
                    }
                };
                var handler = handlers[m.handlerName] || defaultHandler;
                if (handler) {
                    handler(m.data, respond);
                }
            });
        }
    };
    document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));
})();
