/*
 * Part of the local stand-in for the app's servers (see NewsServer): a small JSON reader and writer
 * in plain Java, so the server needs nothing of Android. Objects are LinkedHashMaps, arrays Lists,
 * numbers Longs or Doubles.
 */
package com.sydevo.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json
{
	private final String s;
	private int i;

	private Json(String s)
	{
		this.s = s;
	}

	static Object parse(String text)
	{
		Json p = new Json(text);
		Object v = p.value();
		p.ws();
		if (p.i != text.length())
		{
			throw p.error();
		}
		return v;
	}

	static String write(Object v)
	{
		StringBuilder sb = new StringBuilder();
		write(sb, v);
		return sb.toString();
	}

	@SuppressWarnings("unchecked")
	private static void write(StringBuilder sb, Object v)
	{
		if (v instanceof Map)
		{
			sb.append('{');
			boolean first = true;
			for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet())
			{
				sb.append(first ? "" : ",");
				first = false;
				write(sb, e.getKey());
				sb.append(':');
				write(sb, e.getValue());
			}
			sb.append('}');
		}
		else if (v instanceof List)
		{
			sb.append('[');
			for (int k = 0; k < ((List<Object>) v).size(); k++)
			{
				sb.append(k == 0 ? "" : ",");
				write(sb, ((List<Object>) v).get(k));
			}
			sb.append(']');
		}
		else if (v instanceof String)
		{
			sb.append('"');
			for (char c : ((String) v).toCharArray())
			{
				if (c == '"' || c == '\\')
				{
					sb.append('\\').append(c);
				}
				else if (c < 0x20)
				{
					sb.append(String.format("\\u%04x", (int) c));
				}
				else
				{
					sb.append(c);
				}
			}
			sb.append('"');
		}
		else
		{
			sb.append(v);
		}
	}

	private RuntimeException error()
	{
		return new IllegalArgumentException("bad JSON at " + i);
	}

	private void ws()
	{
		while (i < s.length() && Character.isWhitespace(s.charAt(i)))
		{
			i++;
		}
	}

	private Object value()
	{
		ws();
		char c = s.charAt(i);
		if (c == '{')
		{
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			i++;
			ws();
			if (s.charAt(i) == '}')
			{
				i++;
				return m;
			}
			while (true)
			{
				ws();
				String k = (String) value();
				ws();
				expect(':');
				m.put(k, value());
				ws();
				if (s.charAt(i++) == '}')
				{
					return m;
				}
			}
		}
		if (c == '[')
		{
			List<Object> l = new ArrayList<Object>();
			i++;
			ws();
			if (s.charAt(i) == ']')
			{
				i++;
				return l;
			}
			while (true)
			{
				l.add(value());
				ws();
				if (s.charAt(i++) == ']')
				{
					return l;
				}
			}
		}
		if (c == '"')
		{
			StringBuilder sb = new StringBuilder();
			i++;
			while ((c = s.charAt(i++)) != '"')
			{
				if (c == '\\')
				{
					c = s.charAt(i++);
					if (c == 'u')
					{
						c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
						i += 4;
					}
					else if (c == 'n')
					{
						c = '\n';
					}
					else if (c == 't')
					{
						c = '\t';
					}
				}
				sb.append(c);
			}
			return sb.toString();
		}
		for (String w : new String[] { "true", "false", "null" })
		{
			if (s.startsWith(w, i))
			{
				i += w.length();
				return w.equals("null") ? null : Boolean.valueOf(w);
			}
		}
		int start = i;
		while (i < s.length() && "+-.eE0123456789".indexOf(s.charAt(i)) >= 0)
		{
			i++;
		}
		String num = s.substring(start, i);
		if (num.isEmpty())
		{
			throw error();
		}
		return num.matches("-?\\d+") ? (Object) Long.valueOf(num) : (Object) Double.valueOf(num);
	}

	private void expect(char c)
	{
		if (s.charAt(i++) != c)
		{
			throw error();
		}
	}
}
