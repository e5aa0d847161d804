/*
 * Holds one sprite's draw state: visibility, position, scale, rotation and texture id, all zero or
 * false by default.
 */
package com.syverio.teaparty1.demo;

// per-sprite data for rendering
public class RenderData {
	public boolean		m_bRenderMe	=	false;
	
	public float		m_fxPos			=	0.0f;
	public float		m_fyPos			=	0.0f;
	public float		m_fxScale		=	0.0f;
	public float		m_fyScale		=	0.0f;
	public float		rot				=	0.0f;
	public int			m_TextureID		=	0;
}
