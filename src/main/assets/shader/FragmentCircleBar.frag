#ifdef GL_ES
precision mediump float;
#endif

// Circular progress bar: draws the texture only inside the swept sector.
// cx, cy: circle centre in texture coordinates (0..1). v grows downward
// (top row of the image is v = 0), so the angle below grows clockwise on
// screen, the same sense LevelScreen uses to place the stars (y - r*sin(a)).
// The sweep starts at -0.66 rad (LevelScreen.startAngle) and ends at
// limitRadians, which ProgressShaderUpdater moves from -0.66 to 2.2.

varying vec4 v_color;
varying vec2 v_texCoords;

uniform sampler2D u_texture;
uniform float cx;
uniform float cy;
uniform float limitRadians;

const float startRadians = -0.66;

void main()
{
    vec4 color = v_color * texture2D(u_texture, v_texCoords);
    float dx = v_texCoords.x - cx;
    float dy = v_texCoords.y - cy;
    float angle = atan(dy, dx);
    if (angle < startRadians || angle > limitRadians) {
        color.a = 0.0;
    }
    gl_FragColor = color;
}
