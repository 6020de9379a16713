# Stand-in for the app's own server (the real one can't be had).
# Used by the tests and the start command; content comes from site.json.
# Usage: python3 stubs/server.py [PORT]   (or env STUB_PORT; default 8765)
import hashlib, json, math, os, struct, sys, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "site.json"), encoding="utf-8") as f:
    SITE = json.load(f)
PORT = int(sys.argv[1] if len(sys.argv) > 1 else os.environ.get("STUB_PORT", 8765))
PAGE_SIZE = 5
STATE = {"geo": None, "city": ""}  # last position sent by setGeolocation
POSTS = {p["id"]: p for p in SITE["posts"]}


def fail(msg):
    return {"status": "0", "message": msg}


def parse_geo(text):
    try:
        lat, lng = (float(x) for x in text.split(","))
    except (ValueError, AttributeError):
        return None
    return (lat, lng) if math.isfinite(lat) and math.isfinite(lng) else None


def distance_m(a, b):
    lat1, lng1, lat2, lng2 = map(math.radians, (*a, *b))
    h = (math.sin((lat2 - lat1) / 2) ** 2
         + math.cos(lat1) * math.cos(lat2) * math.sin((lng2 - lng1) / 2) ** 2)
    return 2 * 6371000 * math.asin(math.sqrt(h))


def fmt_range(m):
    return f"{round(m)}m" if m < 1000 else f"{m / 1000:.1f}km"


def known_places():
    places = list(SITE["places"])
    for u in SITE["users"]:
        places += u["addresses"]
    return places


def post_row(p, here):
    return {"createtime": p["createtime"], "username": p["username"], "title": p["title"],
            "thumb": f"/img/post{p['id']}.png", "url": f"/page/post/{p['id']}",
            "price": p["price"], "range": fmt_range(distance_m(here, parse_geo(p["geo"]))),
            "address": p["address"], "tagurl": f"/page/{p['slug']}?x=1", "tag": p["tag"]}


def user_from(q, pwd_key):
    for u in SITE["users"]:
        if u["username"] == q.get("username") and u["password"] == q.get(pwd_key):
            return u
    return None


def act_appconfig(q):
    cfg = {"site_url": "/", "appname": SITE["appname"], "page_color": SITE["page_color"],
           **SITE["images"], "userid": "0", "isMsg": SITE["isMsg"],
           "searchWord": SITE["searchWord"]}
    for k in ("regurl", "usercenterurl", "nearbyurl", "carturl", "searchurl", "msgurl"):
        cfg[k] = SITE["pages"][k]
    hw = SITE["hotword"]
    hot = [{"img": f"/img/hot-{w}.png", "url": f"/search?kw={w}"} for w in hw["words"]]
    return {"status": "1", "data": {"config": cfg,
                                    "hotword": {"title": hw["title"], "content": hot}}}


def act_categorylist(q):
    here = parse_geo(known_places()[0]["geo"])
    cats = []
    for c in SITE["categories"]:
        posts = [POSTS[i] for i in c["posts"]]
        if c["type"] == "1":
            data = [{"username": p["username"], "price": p["price"],
                     "thumb": f"/img/post{p['id']}.png", "url": f"/page/post/{p['id']}",
                     "title": p["title"]} for p in posts[:6]]
        else:
            data = [post_row(p, here) for p in posts]
        cats.append({"name": c["name"], "url": f"/page/{c['slug']}?x=1",
                     "type": c["type"], "datalist": data})
    catlist = [{"name": c["name"], "url": f"/page/{c['slug']}?x=1",
                "image": f"/img/cat-{c['slug']}.png"} for c in SITE["catlist"]]
    return {"status": "1", "data": {
        "categorydatalist": {"more_name": "更多", "more_url": SITE["pages"]["moreurl"],
                             "content": cats},
        "catlist": {"content": catlist}}}


def act_allcategory(q):
    return {"status": "1", "data": {"all": [
        {"name": c["name"], "url": f"/page/{c['slug']}?x=1"} for c in SITE["catlist"][:6]]}}


def act_slide(q):
    data = {key: [{"title": t, "link": link, "pic": f"/img/{key}{i}.png"}
                  for i, (t, link) in enumerate(items, 1)]
            for key, items in SITE["slide"].items()}
    return {"status": "1", "data": data}


def act_dologin(q):
    if user_from(q, "password"):
        return {"status": "1", "message": "登录成功"}
    return fail("用户名或密码错误")


def act_cart(q):
    u = user_from(q, "pwd")
    if not u:
        return fail("请先登录")
    items = []
    for c in u["cart"]:
        p = POSTS[c["post"]]
        items.append({"title": p["title"], "url": f"/page/post/{p['id']}", "id": str(p["id"]),
                      "thumb": f"/img/post{p['id']}.png", "price": p["price"], "num": c["num"]})
    return {"status": "1", "data": items}


def act_resetAddress(q):
    u = user_from(q, "pwd")
    if not u:
        return fail("请先登录")
    rows = [{"title": a["title"], "url": f"/page/address?id={i}", "tel": a["tel"],
             "name": a["name"], "geo": a["geo"], "address": a["address"]}
            for i, a in enumerate(u["addresses"], 1)]
    return {"status": "1", "data": {"content": rows}}


def act_nearby(q):
    places = known_places()
    here = parse_geo(q.get("geo", "")) or STATE["geo"] or parse_geo(places[0]["geo"])
    try:
        page = max(1, int(q.get("page", "1")))
    except ValueError:
        page = 1
    posts = sorted(SITE["posts"], key=lambda p: distance_m(here, parse_geo(p["geo"])))
    rows = [post_row(p, here) for p in posts[(page - 1) * PAGE_SIZE:page * PAGE_SIZE]]
    if not rows:
        return fail("没有更多了")
    near = min(places, key=lambda pl: distance_m(here, parse_geo(pl["geo"])))
    return {"status": "1", "data": {"address": near["address"], "content": rows}}


def act_setGeolocation(q):
    geo = parse_geo(f"{q.get('lat')},{q.get('lng')}")
    if geo:
        STATE["geo"] = geo
    STATE["city"] = q.get("cityname", STATE["city"])
    return {"status": "1"}


def act_version(q):
    return {"status": "1", "data": dict(SITE["version"])}


def absolute(obj, base):
    """Turn every server path ("/...") in an answer into a full URL."""
    if isinstance(obj, dict):
        return {k: absolute(v, base) for k, v in obj.items()}
    if isinstance(obj, list):
        return [absolute(v, base) for v in obj]
    if isinstance(obj, str) and obj.startswith("/"):
        return base + obj
    return obj


def png(name, w=60, h=40):
    rgb = hashlib.md5(name.encode()).digest()[:3]
    raw = (b"\x00" + rgb * w) * h

    def chunk(kind, data):
        return (struct.pack(">I", len(data)) + kind + data
                + struct.pack(">I", zlib.crc32(kind + data)))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


class Handler(BaseHTTPRequestHandler):
    def log_message(self, fmt, *args):
        pass

    def send(self, code, body, ctype):
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(body)

    def send_json(self, code, obj):
        base = "http://" + (self.headers.get("Host") or f"localhost:{PORT}")
        body = json.dumps(absolute(obj, base), ensure_ascii=False).encode("utf-8")
        self.send(code, body, "application/json; charset=utf-8")

    def handle_any(self, body=""):
        url = urlsplit(self.path)
        if url.path.startswith("/img/") and url.path.endswith(".png"):
            return self.send(200, png(url.path[5:]), "image/png")
        if url.path != "/api":
            return self.send_json(404, fail("not found"))
        q = {k: v[0] for k, v in parse_qs(body).items()}
        q.update({k: v[0] for k, v in parse_qs(url.query).items()})
        fn = globals().get("act_" + q.get("act", ""))
        self.send_json(200, fn(q) if fn else fail("unknown act: " + q.get("act", "")))

    def do_GET(self):
        self.handle_any()

    do_HEAD = do_GET

    def do_POST(self):
        n = int(self.headers.get("Content-Length") or 0)
        self.handle_any(self.rfile.read(n).decode("utf-8", "replace"))


if __name__ == "__main__":
    print(f"stub server on http://127.0.0.1:{PORT}", file=sys.stderr)
    ThreadingHTTPServer(("127.0.0.1", PORT), Handler).serve_forever()
