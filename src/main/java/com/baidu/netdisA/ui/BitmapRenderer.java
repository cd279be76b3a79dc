/*
 * Draws a bitmap as a textured quad that fills the viewport, using OpenGL ES 2.0. The constructor
 * packs the quad into a direct buffer. onSurfaceCreated, which runs on the GL thread, compiles the
 * shaders from raw resources, links and selects the program, uploads the bitmap as a texture, and
 * points the position and texture-coordinate attributes at the buffer. onDrawFrame then only binds
 * the texture and draws, so it depends on all of that setup having run first.
 */
package com.baidu.netdisA.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.baidu.netdisA.util.ResourceReader;
import com.baidu.netdisA.util.ShaderUtils;
import com.baidu.netdisA.util.TextureUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * bitmap渲染器。</br>
 *
 */
class BitmapRenderer implements GLSurfaceView.Renderer {
    private final float[] projectionMatrix = new float[16];
    /**
     * Holds interleaved x, y, s, t floats for four vertices, which makes 16 bytes per vertex.
     */
    private final FloatBuffer vertexBuffer;
    private int matrixUniformLocation;
    private int programId;
    private int textureId;
    private int textureUnitLocation;
    Bitmap bitmap;
    private int positionAttrLocation;
    Context context;
    private int texCoordAttrLocation;

    public BitmapRenderer(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
        this.context = context;

        // Corners are in fan order: bottom-left (-1,-1), bottom-right, top-right, top-left, each
        // followed by its texture coordinate. t is 1 along the bottom edge and 0 along the top.
        float[] vertices = {
                -1f, -1f, 0f, 1f, 1f, -1f, 1f, 1f, 1f, 1f, 1f, 0f, -1f, 1f, 0f, 0f
        };
        // The buffer is direct and in native order because GL reads the floats from native memory;
        // 16 floats × 4 bytes = 64 bytes.
        vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(vertices);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // 激活纹理单元GL_TEXTURE0
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // Binds the texture uploaded in onSurfaceCreated to unit 0, which the sampler uniform is
        // then pointed at. The 4-vertex fan draws the two triangles that cover the viewport.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // 告诉u_TextureUnit从纹理单元0读取
        GLES20.glUniform1i(textureUnitLocation, 0);
        //绘制图片
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // The quad spans clip space from -1 to 1, so the bitmap stretches to whatever width and
        // height the surface has.
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        String vertexShaderSource=ResourceReader.readRawResourceAsString(context,2131099656);
        String fragmentShaderSource=ResourceReader.readRawResourceAsString(context,2131099655);
        int vertexShaderId=ShaderUtils.createVertexShader(vertexShaderSource);
        int fragmentShaderId=ShaderUtils.createFragmentShader(fragmentShaderSource);
        programId=ShaderUtils.linkProgram(vertexShaderId, fragmentShaderId);
        // The program is selected only here, and onDrawFrame relies on it still being current.
        GLES20.glUseProgram(programId);
        //获取矩阵，纹理,顶点属性的位置
         matrixUniformLocation=GLES20.glGetUniformLocation(programId,"u_Matrix");
         textureUnitLocation=GLES20.glGetUniformLocation(programId,"u_TextureUnit");
         positionAttrLocation=GLES20.glGetAttribLocation(programId,"a_Position");
         texCoordAttrLocation=GLES20.glGetAttribLocation(programId, "a_TextureCoordinates");
        // The texture is created in this callback because GL objects need the context that exists
        // on the GL thread.
        textureId=TextureUtil.loadTexture(bitmap);
        // put() left the position at 16, so the buffer is rewound here; GL reads attribute data
        // starting from the buffer's current position.
        vertexBuffer.position(0);
        //告诉Opengl以vertexBuffer为来源，告知如何读取属性，连续排列
        GLES20.glVertexAttribPointer(positionAttrLocation, 2, GLES20.GL_FLOAT, false,
                16, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionAttrLocation);

        // An offset of 2 floats skips x and y, so texture data starts at the first vertex's s.
        // With the 16-byte stride, vertex n's s is float 4n+2; for vertex 1 that is float 6, which
        // holds 1.
        vertexBuffer.position(2);
        GLES20.glVertexAttribPointer(texCoordAttrLocation, 2, GLES20.GL_FLOAT, false,
                16, vertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoordAttrLocation);


    }
}
