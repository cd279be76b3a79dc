/*
 * Compiles GLSL shader sources and links them into OpenGL ES 2.0 programs, returning 0 on any
 * failure. Callers compile a vertex and a fragment shader with createVertexShader and
 * createFragmentShader, then pass both handles to linkProgram. Every call goes through GLES20, so
 * a GL context has to be current on the calling thread.
 */
package com.baidu.netdisA.util;

import android.opengl.GLES20;

public class ShaderUtils {
    
    /**
     * 创建一个可执行的OpenGL ES程序。
     * 
     * @param vertexShader int 顶点着色器句柄
     * @param fragmentShader int 片段着色器句柄
     * @return int 可执行程序的句柄。不成功时为0。
     */
    public static int linkProgram(int vertexShader, int fragmentShader) {
        // glCreateProgram returns 0 when it cannot create a program, for example with no current
        // context.
        int program = GLES20.glCreateProgram();
        if (program == 0) {
            StringBuilder builder = new StringBuilder();
            builder.append("glCreateProgram fail: ").append(GLES20.glGetError());
            String error = builder.toString();
            return 0;
        }
        
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);

        int[] linkStatus = new int[1];
        // GL_LINK_STATUS is written into linkStatus[0]: nonzero on success, 0 on failure.
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        StringBuilder builder = new StringBuilder();
        builder.append("Result of linking :\n").append(GLES20.glGetProgramInfoLog(program));
        String info = builder.toString();
        
        if (linkStatus[0] == 0) {
            // The failed program is deleted so its handle is not left behind; the two shaders
            // passed in are left for the caller to delete.
            GLES20.glDeleteProgram(program);
            builder = new StringBuilder();
            builder.append("link Fail! ").append(GLES20.glGetError());
            String error = builder.toString();
            return 0;
        }
        return program;
    }
    
    private static int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        if (shader == 0) {
            StringBuilder builder = new StringBuilder();
            builder.append("glCreateShader fail: ").append(GLES20.glGetError());
            String error = builder.toString();
            return 0;
        }
        
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);

        int[] compileStatus = new int[1];
        // GL_COMPILE_STATUS lands in compileStatus[0]; on 0 the shader is deleted and 0 is
        // returned.
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);

        StringBuilder builder = new StringBuilder();
        builder.append("Result of compiling source:\n").append(source).append("\n")
            .append(GLES20.glGetShaderInfoLog(shader));
        String info = builder.toString();

        if (compileStatus[0] == 0) {
            GLES20.glDeleteShader(shader);
            builder = new StringBuilder();
            builder.append("compile Fail! ").append(GLES20.glGetError());
            String error = builder.toString();
            return 0;
        }

        return shader;
    }
    
    public static int createVertexShader(String source) {
        // Returns 0 if the source does not compile, and linkProgram does not check for that.
        return compileShader(GLES20.GL_VERTEX_SHADER, source);
    }

    public static int createFragmentShader(String source) {
        return compileShader(GLES20.GL_FRAGMENT_SHADER, source);
    }
    
    
}
