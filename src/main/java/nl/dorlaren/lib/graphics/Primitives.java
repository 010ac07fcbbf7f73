/*
 * Compiles a shader from two text resources at construction and draws one fixed triangle through
 * it, using a camera's combined matrix. Construction fails rather than leaving an unusable shader,
 * and dispose releases the shader once rendering is finished.
 */
package nl.dorlaren.lib.graphics;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class Primitives {

	private ShaderProgram shader;

	public Primitives() {
		String vertexShader = readFileAsString("vertex.glsl");
		String fragmentShader = readFileAsString("fragment.glsl");

		shader = new ShaderProgram(vertexShader, fragmentShader);
		if (!shader.isCompiled()) {
			// The compiler log is included so shader errors show up in the exception.
			throw new RuntimeException("Failure to compile shader. Error: " + shader.getLog());
		}
	}

	public void renderTriangle(OrthographicCamera camera) {
		int vertexIdx = 0;
		// Three x,y,z vertices: (1,1,0), (1,0,0) and (0,0,0), a right triangle with its right
		// angle at (1,0).
		float[] verts = new float[3 * 3];

		verts[vertexIdx++] = +1f;
		verts[vertexIdx++] = +1f;
		verts[vertexIdx++] = 0f;

		verts[vertexIdx++] = +1f;
		verts[vertexIdx++] = 0f;
		verts[vertexIdx++] = 0f;

		verts[vertexIdx++] = 0f;
		verts[vertexIdx++] = 0f;
		verts[vertexIdx++] = 0f;

		short indices[] = {0, 1, 2 };

		// A mesh is built and disposed on every call, so none is kept between frames.
		Mesh mesh = new Mesh(true, 3, 3, new VertexAttribute(VertexAttributes.Usage.Position, 3, "a_position"));
		mesh.setVertices(verts);
		mesh.setIndices(indices);

		shader.begin();
		shader.setUniformMatrix("u_projectionViewMatrix", camera.combined);
		mesh.render(shader, GL20.GL_TRIANGLES);
		shader.end();
		mesh.dispose();
	}

	public void dispose() {
		shader.dispose();
	}

	protected String readFileAsString(String fileName) {
		try (BufferedReader br = new BufferedReader(new InputStreamReader(this.getClass().getResourceAsStream(fileName)))) {
			StringBuilder result = new StringBuilder();
			// readLine strips line endings, so '\n' is appended to each line to keep the shader
			// source's line structure.
			for (String line=br.readLine(); line != null; line=br.readLine()) {
				result.append(line).append('\n');
			}
			return result.toString();
		} catch (Exception e) {
			throw new RuntimeException("Failure reading file " + fileName, e);
		}
	}
}
