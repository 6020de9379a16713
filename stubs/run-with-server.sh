#!/usr/bin/env bash
# Runs a command with the stand-in app server (stubs/server.py) up:
# starts the server in the background, waits until its port answers,
# runs the command, stops the server, exits with the command's status.
# Usage: bash stubs/run-with-server.sh CMD [ARGS...]   (port: env STUB_PORT, default 8765)
set -u
[ $# -gt 0 ] || { echo "usage: $0 CMD [ARGS...]" >&2; exit 2; }
HERE="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
PORT="${STUB_PORT:-8765}"
# resolve the real interpreter so $! is the server itself (not e.g. a pyenv shim)
PY="$(python3 -c 'import sys; print(sys.executable)')"
"$PY" "$HERE/server.py" "$PORT" &
SERVER_PID=$!
trap 'kill "$SERVER_PID" 2>/dev/null; wait "$SERVER_PID" 2>/dev/null' EXIT
trap 'exit 130' INT TERM
for _ in $(seq 1 100); do   # up to 10 s
  (exec 3<>"/dev/tcp/127.0.0.1/$PORT") 2>/dev/null && break
  kill -0 "$SERVER_PID" 2>/dev/null || { echo "stub server failed to start" >&2; exit 1; }
  sleep 0.1
done
(exec 3<>"/dev/tcp/127.0.0.1/$PORT") 2>/dev/null || { echo "stub server not answering on $PORT" >&2; exit 1; }
"$@"
exit $?
