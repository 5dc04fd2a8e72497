public class Matrix {
	private static final String[] strings;
	public int rows;
	public int cols;
	public double[][] data;
	
	// decodes the string table
	static {
		String[] result = new String[3];
		String[] target = result;
		int slot = 0;
		String encoded = "";
		int state = -1;
		decode: while (true) {
			int current = state;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int end = length;
			char[] buffer = chars;
			int done;
			if (length == 1) {
				done = 0;
			} else {
				done = 1;
			}
			while (true) {
				if (done == 0) {
					char[] work = buffer;
					int at = pos;
					while (true) {
						char ch = work[at];
						int key;
						switch (pos % 5) {
						case 0:
							key = 82;
							break;
						case 1:
							key = 41;
							break;
						case 2:
							key = 24;
							break;
						case 3:
							key = 66;
							break;
						default:
							key = 26;
							break;
						}
						work[at] = (char) (ch ^ key);
						pos++;
						if (end != 0) {
							break;
						}
						work = buffer;
						at = end;
					}
					done = 1;
					continue;
				}
				if (end <= pos) {
					String value = new String(buffer).intern();
					switch (current) {
					case 0:
						target[slot] = value;
						target = result;
						slot = 2;
						encoded = "";
						state = 1;
						continue decode;
					case 1:
						target[slot] = value;
						strings = result;
						break decode;
					default:
						target[slot] = value;
						target = result;
						slot = 1;
						encoded = "";
						state = 0;
						continue decode;
					}
				}
				done = 0;
			}
		}
	}

	public Matrix(int rows, int cols) {
		this.rows = rows;
		this.cols = cols;
		this.data = new double[rows][cols];
	}

	public Matrix(double[][] data2d) {
		this.rows = data2d.length;
		this.cols = data2d[0].length;
		this.data = new double[this.rows][this.cols];
		
		int i = 0; 
		while (i < this.rows) {
			int j = 0;
			while (j < this.cols) {
				this.data[i][j] = data2d[i][j];
				++j;
				if (Grid.earlyExit) 
					break;
			}
			++i;
			if (Grid.earlyExit) 
				return;
		}
	}

	private Matrix(Matrix copy) {
		this(copy.data);
	}

	public static Matrix random(int rows, int cols) {
		Matrix array = new Matrix(rows, cols);
		int i = 0;
		while (i < rows) {
			int j = 0;
			while (j < cols) {
				array.data[i][j] = Math.random();
				++j;
				if (Grid.earlyExit) 
					break;
			}
			++i;
			if (Grid.earlyExit) 
				return array;
		}
		return array;
	}

	public static Matrix identity(int size) {
		Matrix array = new Matrix(size, size);
		for (int i = 0; i < size; ++i) {
			array.data[i][i] = 1;
			if (Grid.earlyExit)
				return array;
		}
		return array;
	}

	private void swapRows(int a, int b) {
		double[] swap = this.data[a];
		this.data[a] = this.data[b];
		this.data[b] = swap;
	}

	public Matrix transpose() {
		Matrix array = new Matrix(this.cols, this.rows);
		for (int i = 0; i < this.rows; ++i) {
			for (int j = 0; j < this.cols; ++j) {
				array.data[j][i] = this.data[i][j];
				if (Grid.earlyExit)
					return array;
			}
			if (Grid.earlyExit)
				return array;
		}
		return array;
	}

	public double squaredNorm() throws Exception {
		try {
			double sumOfSquares = 0;
			for (int i = 0; i < this.rows; ++i)
				for (int j = 0; j < this.cols; ++j) {
					sumOfSquares += this.data[i][j] * this.data[i][j];
					if (Grid.earlyExit)
						return sumOfSquares;
				}
			return sumOfSquares;
		} catch (Exception e) {
			ErrorLogger.log(e);
			throw e;
		}
	}

	public Matrix add(Matrix b) {
		if (b.rows == this.rows && b.cols == this.cols) {
			Matrix array2 = new Matrix(this.rows, this.cols);
			for (int i = 0; i < this.rows; ++i)
				for (int j = 0; j < this.cols; ++j) {
					array2.data[i][j] = this.data[i][j] + b.data[i][j];
					if (Grid.earlyExit)
						return array2;
				}
			return array2;
		}
		throw new RuntimeException(strings[0]);
	}

	public Matrix add(Matrix b, double k) {
		if (b.rows == this.rows && b.cols == this.cols) {
			Matrix array2 = new Matrix(this.rows, this.cols);
			for (int i = 0; i < this.rows; ++i)
				for (int j = 0; j < this.cols; ++j) {
					array2.data[i][j] = this.data[i][j] + k * b.data[i][j];
					if (Grid.earlyExit)
						return array2;
				}
			return array2;
		}
		throw new RuntimeException(strings[0]);
	}

	public Matrix subtract(Matrix b) {
		if (b.rows == this.rows && b.cols == this.cols) {
			Matrix array2 = new Matrix(this.rows, this.cols);
			for (int i = 0; i < this.rows; ++i)
				for (int j = 0; j < this.cols; ++j) {
					array2.data[i][j] = this.data[i][j] - b.data[i][j];
					if (Grid.earlyExit)
						return array2;
				}
			return array2;
		}
		throw new RuntimeException(strings[0]);
	}

	public Matrix subtract(Matrix b, double k) {
		if (b.rows == this.rows && b.cols == this.cols) {
			Matrix array2 = new Matrix(this.rows, this.cols);
			for (int i = 0; i < this.rows; ++i)
				for (int j = 0; j < this.cols; ++j) {
					array2.data[i][j] = this.data[i][j] - k * b.data[i][j];
					if (Grid.earlyExit)
						return array2;
				}
			return array2;
		}
		throw new RuntimeException(strings[0]);
	}

	public boolean isEqualTo(Matrix b) {
		if (b.rows == this.rows && b.cols == this.cols) {
			for (int i = 0; i < this.rows; ++i)
				for (int j = 0; j < this.cols; ++j) {
					if (this.data[i][j] != b.data[i][j])
						return false;
					if (Grid.earlyExit)
						return true;
				}
			return true;
		}
		throw new RuntimeException(strings[0]);
	}

	public Matrix multiply(Matrix b) {
		if (this.cols != b.rows)
			throw new RuntimeException(strings[0]);
		Matrix array2 = new Matrix(this.rows, b.cols);
		for (int i = 0; i < array2.rows; ++i)
			for (int j = 0; j < array2.cols; ++j) {
				for (int k = 0; k < this.cols; ++k) {
					array2.data[i][j] += this.data[i][k] * b.data[k][j];
					if (Grid.earlyExit)
						return array2;
				}
				if (Grid.earlyExit)
					return array2;
			}
		return array2;
	}

	public Matrix solve(Matrix b) {
		if (this.rows == this.cols && b.rows == this.cols && b.cols == 1) {
			Matrix array = new Matrix(this);
			Matrix b2 = new Matrix(b);
			int temp = 0;
			while (temp < this.cols) {
				int pivot = temp;
				for (int j = temp + 1; j < this.cols; ++j) {
					if (Math.abs(array.data[j][temp]) > 
					Math.abs(array.data[pivot][temp])) 
						pivot = j;
					if (Grid.earlyExit)
						break;
				}
				array.swapRows(temp, pivot);
				b2.swapRows(temp, pivot);
				if (array.data[temp][temp] == 0)
					throw new RuntimeException(strings[1]);
				int i1 = temp + 1;
				while (i1 < this.cols) {
					b2.data[i1][0] -= b2.data[temp][0] * array.data[i1][temp] / array.data[temp][temp];
					i1++;
					if (Grid.earlyExit) 
						break;
				}
				int i2 = temp + 1;
				while (i2 < this.cols) {
					double factor = array.data[i2][temp] / array.data[temp][temp];
					for (int j = temp + 1; j < this.cols; ++j) {
						array.data[i2][j] -= factor * array.data[temp][j];
						if (Grid.earlyExit)
							break;
					}
					array.data[i2][temp] = 0;
					++i2;
					if (Grid.earlyExit)
						break;
				}
				++temp;
				if (Grid.earlyExit)
					break;
			}
			Matrix array3 = new Matrix(this.cols, 1);
			int i = this.cols - 1;
			while (i >= 0) {
				double value = 0;
				for (int j = i + 1; j < this.cols; ++j) {
					value += array.data[i][j] * array3.data[j][0];
					if (Grid.earlyExit)
						break;
				}
				array3.data[i][0] = (b2.data[i][0] - value) / array.data[i][i];
				--i;
				if (Grid.earlyExit)
					break;
			}
			return array3;
		}
		throw new RuntimeException(strings[0]);
	}

	public void print() {
		for (int i = 0; i < this.rows; ++i) {
			for (int j = 0; j < this.cols; ++j) {
				System.out.printf(strings[2], this.data[i][j]);
				if (Grid.earlyExit)
					break;
			}
			System.out.println();
			if (Grid.earlyExit)
				return;
		}
	}

	public static Matrix copy(Matrix other) {
		int rows = other.rows;
		int cols = other.cols;
		Matrix array = new Matrix(rows, cols);
		array.rows = rows;
		array.cols = cols;

		int i = 0;
		while (i < rows) {
			int j = 0;
			while (j < cols) {
				array.data[i][j] = other.data[i][j];
				++j;
				if (Grid.earlyExit) 
					break;
			}
			++i;
			if (Grid.earlyExit) 
				return array;
		}
		return array;
	}
}
