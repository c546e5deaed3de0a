#!/usr/bin/env bash
# Starts or stops the stand-in for the Baidu OCR and translation cloud (stubs/cloud/BaiduCloud.java)
# on https://127.0.0.1:443. Test JVMs reach it with
#   -Djdk.net.hosts.file=stubs/cloud/hosts
#   -Djavax.net.ssl.trustStore=target/cloud/keystore.p12 -Djavax.net.ssl.trustStorePassword=changeit
# Usage: scripts/cloud.sh start|stop
set -e
cd "$(dirname "$0")/.."

DIR=target/cloud
PORT=443
PASS=changeit
KEYSTORE=$DIR/keystore.p12
PIDFILE=$DIR/pid
LOG=$DIR/server.log

# Ends one process by id: TERM, then KILL if it is still there after 10 s.
end_pid() {
    local pid=$1
    kill "$pid" 2>/dev/null || return 0
    for _ in $(seq 1 50); do
        kill -0 "$pid" 2>/dev/null || return 0
        sleep 0.2
    done
    kill -9 "$pid" 2>/dev/null || true
}

# Ids of processes listening on $PORT.
listeners() {
    ss -ltnpH "sport = :$PORT" 2>/dev/null | grep -o 'pid=[0-9]*' | cut -d= -f2 | sort -u
}

stop() {
    if [ -f "$PIDFILE" ]; then
        end_pid "$(cat "$PIDFILE")"
        rm -f "$PIDFILE"
    fi
    # An instance left by an earlier run whose pid file is gone (e.g. after mvn clean).
    local pid
    for pid in $(listeners); do
        if tr '\0' ' ' < "/proc/$pid/cmdline" 2>/dev/null | grep -q 'BaiduCloud'; then
            end_pid "$pid"
        fi
    done
}

answers() {
    if command -v curl >/dev/null; then
        curl -sfk --max-time 2 --resolve "aip.baidubce.com:$PORT:127.0.0.1" \
            "https://aip.baidubce.com:$PORT/health" 2>/dev/null | grep -q ok
    else
        (exec 3<>"/dev/tcp/127.0.0.1/$PORT") 2>/dev/null
    fi
}

start() {
    mkdir -p "$DIR"
    if [ ! -f "$KEYSTORE" ]; then
        keytool -genkeypair -alias cloud -keyalg RSA -keysize 2048 -validity 3650 \
            -dname CN=aip.baidubce.com \
            -ext SAN=dns:aip.baidubce.com,dns:fanyi-api.baidu.com,dns:localhost,ip:127.0.0.1 \
            -storetype PKCS12 -keystore "$KEYSTORE" -storepass "$PASS" -keypass "$PASS"
    fi
    stop
    if [ -n "$(listeners)" ]; then
        echo "cloud.sh: port $PORT is taken by another program (pid $(listeners | tr '\n' ' '))" >&2
        exit 1
    fi
    setsid nohup java stubs/cloud/BaiduCloud.java "$PORT" "$KEYSTORE" "$PASS" > "$LOG" 2>&1 < /dev/null &
    local pid=$!
    echo "$pid" > "$PIDFILE"
    for _ in $(seq 1 120); do
        if answers; then
            echo "cloud stand-in running (pid $pid, log $LOG)"
            return 0
        fi
        kill -0 "$pid" 2>/dev/null || break
        sleep 0.5
    done
    echo "cloud.sh: the cloud stand-in did not come up; log:" >&2
    cat "$LOG" >&2
    end_pid "$pid"
    rm -f "$PIDFILE"
    exit 1
}

case "$1" in
    start) start ;;
    stop) stop ;;
    *) echo "usage: $0 start|stop" >&2; exit 2 ;;
esac
