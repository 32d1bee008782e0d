<?xml version="1.0" encoding="UTF-8"?>
<tileset version="1.10" name="tiles" tilewidth="80" tileheight="80" tilecount="64" columns="8">
<image source="tiles.png" width="640" height="640"/>
</tileset>
