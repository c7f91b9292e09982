#!/usr/bin/env python3
"""Stand-in for the app's server (http://api.chat-service.example/api) and for the object store
that MyUtils uploads pictures to, for running the app on this machine. Python 3 standard library;
OCR by Debian's tesseract (tesseract-ocr, tesseract-ocr-chi-sim). Users, tokens and pictures are
kept in memory. Start it with `python3 stubs/server.py 8080` and run the app with
-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8080: each request line then holds the whole URL."""
import json
import subprocess
import sys
import tempfile
import uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit

accounts = {}  # phone or login_wx_id -> {"password": ..., "user": {...}}
tokens = {}  # token -> user
pictures = {}  # path -> bytes


def new_user(**fields):
    user = dict(id=str(uuid.uuid4()), nickname="识别王", phone="", gold=0, cash=0.0, ai_num=100,
                avatar="https://cdn.example/img/logo.png")
    user.update(fields)
    return user


def new_token(user):
    token = uuid.uuid4().hex
    tokens[token] = user
    return token


def ocr(data):
    with tempfile.NamedTemporaryFile() as f:
        f.write(data)
        f.flush()
        out = subprocess.run(["tesseract", f.name, "stdout", "-l", "chi_sim+eng"],
                             capture_output=True, text=True).stdout
    return [line.strip() for line in out.splitlines() if line.strip()]


class Handler(BaseHTTPRequestHandler):
    def reply(self, code, err_msg="", data=None):
        body = json.dumps({"code": code, "errMsg": err_msg, "data": data}, ensure_ascii=False).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def body(self):
        return self.rfile.read(int(self.headers.get("Content-Length") or 0))

    def user(self):
        return tokens.get(self.headers.get("x-token") or "")

    def do_GET(self):
        path = urlsplit(self.path).path
        if path == "/api/users":
            user = self.user()
            return self.reply(1, "", user) if user else self.reply(-1, "请先登录")
        if path not in pictures:
            return self.send_error(404)
        self.send_response(200)
        self.send_header("Content-Length", str(len(pictures[path])))
        self.end_headers()
        self.wfile.write(pictures[path])

    def do_CONNECT(self):
        self.close_connection = True  # https (the avatar's CDN) is not served here

    def do_PUT(self):
        pictures[urlsplit(self.path).path] = self.body()
        self.send_response(200)
        self.send_header("Content-Length", "0")
        self.end_headers()

    def do_POST(self):
        path = urlsplit(self.path).path
        params = json.loads(self.body() or b"{}")
        if path == "/api/loginReg/login":
            phone, password = params.get("phone", ""), params.get("password", "")
            if not phone or not password:
                return self.reply(0, "手机号和密码不能为空")
            account = accounts.setdefault(phone, {"password": password, "user": new_user(phone=phone)})
            if account["password"] != password:
                return self.reply(0, "密码错误")
            return self.reply(1, "", new_token(account["user"]))
        if path == "/api/loginReg/loginWx":
            wx_id = params.get("login_wx_id", "")
            if not wx_id:
                return self.reply(0, "微信登录失败")
            account = accounts.setdefault("wx:" + wx_id, {"password": None, "user": new_user(
                nickname=params.get("nickname") or "识别王", avatar=params.get("avatar") or "")})
            return self.reply(1, "", new_token(account["user"]))
        if path == "/api/ocr":
            if not self.user():
                return self.reply(-1, "请先登录")
            picture = pictures.get(urlsplit(params.get("url", "")).path)
            if not params.get("url") or picture is None:
                return self.reply(0, "图片上传失败，请重试")
            lines = ocr(picture)
            return self.reply(1, "", lines) if lines else self.reply(0, "图片中无文字信息")
        self.send_error(404)


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
    print(f"listening on 127.0.0.1:{port}", flush=True)
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
