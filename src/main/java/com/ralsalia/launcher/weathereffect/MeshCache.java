/*
 * Builds and caches indexed meshes, mainly regular grids that span clip space from -1 to 1 with
 * texture coordinates from 0 to 1. getMesh returns the one cached Mesh for each pair of grid
 * counts and creates it on first request. Each Mesh generates interleaved position and
 * texture-coordinate vertices plus triangle indices, then uploads both into static buffer objects.
 * A draw runs activate, then glDrawElements, then deactivate. All of these make OpenGL ES calls,
 * so they need a current GL context on the calling thread, and destroy must run on that thread to
 * free the buffers.
 */
package com.ralsalia.launcher.weathereffect;

import android.opengl.GLES20;
import android.util.LongSparseArray;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

class MeshCache {
        /**
         * Keyed by getKey; meshes stay here until destroy.
         */
        private LongSparseArray<Mesh> mMeshes = new LongSparseArray<>();

        /**
         * Deletes the buffers of every cached mesh and empties the cache, so later getMesh calls
         * build new meshes.
         */
        void destroy() {
            for (int i = 0; i < mMeshes.size(); i++) {
                mMeshes.valueAt(i).destroy();
            }
            mMeshes.clear();
        }

        Mesh getMesh(int xTriangles, int yTriangles) {
            long key = getKey(xTriangles, yTriangles);
            Mesh mesh = mMeshes.get(key);
            if (mesh == null) {
                mesh = new Mesh(xTriangles, yTriangles);
                mMeshes.put(key, mesh);
            }
            return mesh;
        }

        private long getKey(int xTriangles, int yTriangles) {
            // Packs the x count into the high 32 bits and the y count into the low bits; for
            // example, (1, 1) gives 4294967297.
            return ((long) xTriangles << 32) + yTriangles;
        }

        static class Mesh {
            /**
             * Describes an interleaved vertex layout by giving each attribute a byte offset within
             * a shared stride.
             */
            static class AttributeList {
                List<Attribute> mAttributes = new ArrayList<>();
                int mByteStride;

                void append(Attribute attribute) {
                    // Each attribute starts where the earlier ones end: aPosition (3 floats) then
                    // aTexCoords (2 floats) get offsets 0 and 12, and the stride becomes 20 bytes.
                    attribute.mByteOffset = mByteStride;
                    mByteStride += attribute.mItemSize * Mesh.FLOAT_SIZE_BYTES;
                    mAttributes.add(attribute);
                }
            }

            static class Attribute {
                String mName;
                int mItemSize;
                int mByteOffset;
                boolean mOptional;
                Attribute(String name, int itemSize) {
                    mName = name;
                    mItemSize = itemSize;
                    mOptional = false;
                }

                Attribute(String name, int itemSize, boolean optional) {
                    mName = name;
                    mItemSize = itemSize;
                    mOptional = optional;
                }
            }

            private FloatBuffer mVertices;
            private ShortBuffer mIndices;

            private int mVerticesVbo;
            private int mIndicesVbo;

            private AttributeList mAttributeList;

            /**
             * Floats per grid vertex (x, y, z, u, v), which matches the 20-byte stride of the
             * default layout.
             */
            private static final int MESH_FLOAT_STRIDE = 5;
            static final int FLOAT_SIZE_BYTES = 4;
            static final int SHORT_SIZE_BYTES = 2;

            private static int[] createVBOs(FloatBuffer vertices, ShortBuffer indices) {
                int[] vbos = new int[2];
                GLES20.glGenBuffers(2, IntBuffer.wrap(vbos));

                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbos[0]);
                // Byte sizes are element capacity times element size; each buffer is unbound after
                // upload so later code starts with no binding.
                GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, FLOAT_SIZE_BYTES * vertices.capacity(), vertices, GLES20.GL_STATIC_DRAW);
                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

                GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, vbos[1]);
                GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, SHORT_SIZE_BYTES * indices.capacity(), indices, GLES20.GL_STATIC_DRAW);
                GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);

                return vbos;
            }

            private static FloatBuffer generateMesh(int xSpacingCount, int ySpacingCount) {
                // A grid has one more vertex than spacings on each axis; for example, a 1x1 grid
                // holds 4 vertices, 20 floats, 80 bytes.
                int bufferSize = (xSpacingCount + 1) * (ySpacingCount + 1) * MESH_FLOAT_STRIDE * FLOAT_SIZE_BYTES;
                FloatBuffer buffer = ByteBuffer.allocateDirect(bufferSize)
                        .order(ByteOrder.nativeOrder())
                        .asFloatBuffer();

                for (int i = 0; i <= ySpacingCount; i++) {
                    // Rows run from y = 1 with v = 0 down to y = -1 with v = 1, so texture row 0
                    // sits at the top; columns run x from -1 to 1 with u from 0 to 1.
                    float v = 0 + ((float) i * (1f - 0)) / ySpacingCount;
                    float y = 1f - 2 * i / (float) ySpacingCount;
                    for (int j = 0; j <= xSpacingCount; j++) {
                        float u = 0 + ((float) j * (1f - 0)) / xSpacingCount;
                        float x = -1f + 2 * j / (float) xSpacingCount;
                        buffer.put(x).put(y).put(0)
                                .put(u).put(v);
                    }
                }
                buffer.position(0);
                return buffer;
            }

            private static ShortBuffer generateTriangles(int xSpacingCount, int ySpacingCount) {
                // Six indices per cell: two triangles of three.
                int bufferSize = xSpacingCount * ySpacingCount * 3 * 2 * SHORT_SIZE_BYTES;
                ShortBuffer buffer = ByteBuffer.allocateDirect(bufferSize)
                        .order(ByteOrder.nativeOrder())
                        .asShortBuffer();

                // Two triangles per grid cell
                int index = 0;
                for (int y = 0; y < ySpacingCount; y++) {
                    for (int x = 0; x < xSpacingCount; x++) {
                        // For the cell whose top-left vertex is index, the triangles are
                        // (top-left, top-right, bottom-left) and (bottom-left, top-right,
                        // bottom-right); for a 1x1 grid that is 0,1,2 and 2,1,3.
                        buffer.put((short) index)
                                .put((short) (index + 1))
                                .put((short) (index + (xSpacingCount + 1)));
                        buffer.put((short) (index + (xSpacingCount + 1)))
                                .put((short) (index + 1))
                                .put((short) (index + (xSpacingCount + 1) + 1));
                        index++;
                    }
                    // Skips the last vertex of the row, which only serves as a right edge, so
                    // index starts the next row at its first vertex.
                    index++;
                }

                buffer.position(0);
                return buffer;
            }

            void activate(ProgramCache.Program program) {
                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVerticesVbo);
                for (int i = 0; i < mAttributeList.mAttributes.size(); i++) {
                    Attribute attribute = mAttributeList.mAttributes.get(i);
                    // Required attributes are always bound; optional ones only when the program
                    // declares them, so shaders without texture coordinates can still use the
                    // mesh.
                    if (!attribute.mOptional || program.attributeExists(attribute.mName)) {
                        GLES20.glEnableVertexAttribArray(program.getAttributeLocation(attribute.mName));
                        GLES20.glVertexAttribPointer(program.getAttributeLocation(attribute.mName),
                                attribute.mItemSize, GLES20.GL_FLOAT, false, mAttributeList.mByteStride, attribute.mByteOffset);
                    }
                }
                // The element buffer stays bound so that glDrawElements reads indices from offset
                // 0 of it.
                GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, mIndicesVbo);

                WeatherUtils.checkGlError();
            }

            void deactivate() {
                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
                GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
            }

            void drawPoints(ProgramCache.Program program) {
                WeatherUtils.checkGlError();
                activate(program);
                WeatherUtils.checkGlError();
                // Reuses the triangle index list for points, so vertices shared between triangles
                // are drawn more than once.
                GLES20.glDrawElements(GLES20.GL_POINTS, mIndices.capacity(), GLES20.GL_UNSIGNED_SHORT, 0);
                WeatherUtils.checkGlError();
                deactivate();
                WeatherUtils.checkGlError();
            }

            void drawTriangles(ProgramCache.Program program) {
                WeatherUtils.checkGlError();
                activate(program);
                WeatherUtils.checkGlError();
                GLES20.glDrawElements(GLES20.GL_TRIANGLES, mIndices.capacity(), GLES20.GL_UNSIGNED_SHORT, 0);
                WeatherUtils.checkGlError();
                deactivate();
                WeatherUtils.checkGlError();
            }

            private Mesh(int xSpacingCount, int ySpacingCount) {
                // Default layout: three position floats followed by two texture-coordinate floats,
                // with texture coordinates optional.
                mAttributeList = new AttributeList();
                mAttributeList.append(new Attribute("aPosition", 3));
                mAttributeList.append(new Attribute("aTexCoords", 2, true));

                mVertices = generateMesh(xSpacingCount, ySpacingCount);
                mIndices = generateTriangles(xSpacingCount, ySpacingCount);

                int[] vbos = createVBOs(mVertices, mIndices);
                mVerticesVbo = vbos[0];
                mIndicesVbo = vbos[1];
            }

            /**
             * Builds a mesh from caller-supplied data; the attribute layout must match how the
             * vertices are interleaved.
             */
            Mesh(FloatBuffer vertices, ShortBuffer indices, AttributeList attributeList) {
                mAttributeList = attributeList;
                mVertices = vertices;
                mIndices = indices;

                int[] vbos = createVBOs(mVertices, mIndices);
                mVerticesVbo = vbos[0];
                mIndicesVbo = vbos[1];
            }

            private void destroy() {
                // Frees both buffer objects on the GPU.
                GLES20.glDeleteBuffers(2, new int[] {mVerticesVbo, mIndicesVbo}, 0);
            }
        }
}
