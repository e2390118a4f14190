#!/usr/bin/env python3
"""Stand-in for the WordPress sites that the app reads (hosts that can't be had here).

Serves GET /wp-json/wp/v2/posts over HTTPS as WordPress's REST API does, from a posts data file:
filters categories, slug, per_page and page, newest first, with the X-WP-Total and
X-WP-TotalPages headers, the 400 rest_post_invalid_page_number past the last page and, with
_embed, the featured media. It also serves the image files that the posts name, from images/.
"""
import argparse
import json
import math
import os
import ssl
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))


class WordPress(BaseHTTPRequestHandler):
    data_file = os.path.join(HERE, 'posts.json')

    def do_GET(self):
        url = urlparse(self.path)
        if url.path.rstrip('/') == '/wp-json/wp/v2/posts':
            self.posts(parse_qs(url.query, keep_blank_values=True))
        elif url.path.startswith('/images/') and os.path.isfile(self.image_path(url.path)):
            with open(self.image_path(url.path), 'rb') as image:
                self.reply(200, image.read(), 'image/png')
        else:
            self.error(404, 'rest_no_route', 'No route was found matching the URL and request method.')

    def image_path(self, path):
        return os.path.join(HERE, 'images', os.path.basename(path))

    def posts(self, query):
        with open(self.data_file, encoding='utf-8') as data:
            posts = sorted(json.load(data), key=lambda post: post['date'], reverse=True)
        try:
            per_page = int(query.get('per_page', ['10'])[0])
            page = int(query.get('page', ['1'])[0])
        except ValueError:
            return self.error(400, 'rest_invalid_param', 'Invalid parameter(s): page, per_page')
        if not 1 <= per_page <= 100 or page < 1:
            return self.error(400, 'rest_invalid_param', 'Invalid parameter(s): page, per_page')
        if 'categories' in query:
            wanted = {int(c) for c in query['categories'][0].split(',') if c}
            posts = [post for post in posts if wanted & set(post['categories'])]
        if 'slug' in query:
            slugs = query['slug'][0].split(',')
            posts = [post for post in posts if post['slug'] in slugs]
        total, pages = len(posts), math.ceil(len(posts) / per_page)
        if total and page > pages:
            return self.error(400, 'rest_post_invalid_page_number',
                              'The page number requested is larger than the number of pages available.')
        shown = posts[(page - 1) * per_page:page * per_page]
        body = [self.render(post, '_embed' in query) for post in shown]
        self.reply(200, json.dumps(body).encode(), 'application/json',
                   {'X-WP-Total': str(total), 'X-WP-TotalPages': str(pages)})

    def render(self, post, embed):
        origin = 'https://' + self.headers.get('Host', 'localhost')
        year, month = post['date'][:4], post['date'][5:7]
        rendered = {
            'id': post['id'],
            'date': post['date'],
            'slug': post['slug'],
            'link': '%s/%s/%s/%s.html' % (origin, year, month, post['slug']),
            'title': {'rendered': post['title']},
            'content': {'rendered': post['content'], 'protected': False},
            'categories': post['categories'],
            'featured_media': post['id'] if post.get('image') else 0,
        }
        if embed and post.get('image'):
            image = '%s/images/%s' % (origin, post['image'])
            rendered['_embedded'] = {'wp:featuredmedia': [{
                'id': post['id'],
                'source_url': image,
                'media_details': {'sizes': {'thumbnail': {'source_url': image},
                                            'full': {'source_url': image}}},
            }]}
        return rendered

    def error(self, status, code, message):
        body = {'code': code, 'message': message, 'data': {'status': status}}
        self.reply(status, json.dumps(body).encode(), 'application/json')

    def reply(self, status, body, content_type, headers=None):
        self.send_response(status)
        self.send_header('Content-Type', content_type + ('; charset=UTF-8' if 'json' in content_type else ''))
        self.send_header('Content-Length', str(len(body)))
        for name, value in (headers or {}).items():
            self.send_header(name, value)
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, format, *args):
        pass


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument('--data', default=WordPress.data_file, help='the posts data file')
    parser.add_argument('--cert', required=True)
    parser.add_argument('--key', required=True)
    parser.add_argument('--host', default='127.0.0.1')
    parser.add_argument('--port', type=int, default=443)
    args = parser.parse_args()
    WordPress.data_file = args.data
    server = ThreadingHTTPServer((args.host, args.port), WordPress)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(args.cert, args.key)
    server.socket = context.wrap_socket(server.socket, server_side=True)
    server.serve_forever()


if __name__ == '__main__':
    main()
