/*
 * Deterministic bit-mixing routines that turn ints, longs, doubles, byte arrays, strings, string
 * maps and int matrices into hashes, scaled values, bucket maps, chunk lists or match indices.
 * Each method builds its own local state from the shared seed field and a method-specific
 * constant, then carries that state from element to element, so an element's result can depend on
 * where it sits and on what came before it. No method writes seed or keeps state between calls, so
 * a result depends only on the arguments and the seed at call time; mixInt also depends on what
 * Scrambler.mixValue returns. Arrays are capped at 32 elements, text at 64 characters, matrices at
 * 16 by 16 and generated sequences at 64 items, and null arrays, strings and maps are treated as
 * empty.
 */
package app.hash86;

import app.hash146.Scrambler;
import java.util.List;

/**
 * Integer, string and array mixing functions driven by {@link #seed}.
 */
public final class HashMixer10 {
    /**
     * Set once in the constructor. hashString takes a parameter of the same name, and that
     * parameter shadows this field inside the method.
     */
    public final long salt;
    /**
     * Starting state for every method. Each method reads it at call time and none assigns it.
     * Changing it between calls changes the inputs to all later calls, and nothing guards
     * concurrent writes from other threads.
     */
    public int seed;

    /**
     * Fixed defaults, so two freshly constructed instances start from the same seed and salt.
     */
    public HashMixer10() {
        this.salt = 288972837L;
        this.seed = 313029;
    }

    /**
     * Returns one long per input element, up to 32. Each out[i] is the running XOR tag after
     * element i, so it folds in every earlier element as well as values[i]. A null or empty array
     * yields an empty array.
     */
    public long[] mixLongs(int[] values) {
        int acc = seed;
        int c = Integer.bitCount(acc) ^ 0x113961fe;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long tag = 0;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Only the low five bits of c choose the rotation, and the shift on the next line also
            // takes v & 31, so every shift and rotation distance stays in 0..31.
            int r = Integer.rotateLeft(c, c & 31);
            int s = v & 31;
            // Java precedence groups this as (r | v) ^ (r & 0x67) ^ (r >>> (r & 31)), because &
            // binds tighter than ^ and the shift binds tighter than both.
            acc += ((r | v) ^ r & 0x67 ^ r >>> (r & 31)) + (0x113961fe >>> s);
            int h;
            // The multiply can overflow, and the signed comparison is made on the wrapped result.
            // Both branches assign h, which the next steps need.
            if ((acc + v) * 257 >= acc) {
                acc = Integer.rotateRight(0x113961fe, acc & 31) + (r >>> s);
                h = acc + v;
            } else {
                h = 0x113961fe - r + (0x113961fe ^ r);
            }
            // A fresh packet is built for each element, and all four words are folded into c
            // before the tag is updated.
            int[] packet = new int[4];
            c = h - (h ^ 0x113961fe);
            packet[0] = v * c;
            packet[1] = Integer.rotateRight(acc, s);
            packet[2] = (acc + c) * 305;
            packet[3] = Integer.rotateLeft(acc, c & 31);
            for (int j = 0; j < 4; j++) {
                c ^= acc * c ^ (Integer.reverseBytes(packet[j]) ^ acc);
            }
            // This reads as ((long)(mix) << 32) ^ (constant & 0xffffffffL). The mask widens the
            // int as unsigned, so the low word cannot sign-extend into the high word set by the
            // shift.
            tag ^= (long) (Integer.rotateLeft(0x113961fe, 11) ^ acc ^ c) << 32 ^ 0x113961fe & 0xffffffffL;
            out[i] = tag;
        }
        return out;
    }


    /**
     * Assigns each input to one of the keys 0..14 and returns the buckets in a TreeMap, so
     * iteration runs in ascending key order. Inputs are visited from last to first. Each list
     * holds v ^ b for the current b, not the raw input, in visiting order. Only buckets that
     * receive a value appear in the map.
     */
    public java.util.Map<Integer, java.util.List<Integer>> bucketByHash(int[] values) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x113962b4;
        int kTag = 0x113962b4;
        int n = values == null ? 0 : Math.min(values.length, 32);
        java.util.Map<Integer, java.util.List<Integer>> groups = new java.util.TreeMap<Integer, java.util.List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            // With two's-complement wraparound, b + (a - b) equals a exactly, so this step copies
            // a into b.
            b += (a - b);
            a -= (Integer.rotateLeft(b, b & 31) + (b << (seed & 31)));
            kTag = (kTag + b) * 681 ^ (kTag ^ v);
            if ((b ^ kTag) != v) {
                int t = kTag - (kTag - b ^ (Integer.lowestOneBit(kTag) ^ a));
                kTag = t - ((a | t) ^ a & 0x1f5 ^ (Integer.lowestOneBit(b) ^ b));
            }
            else { a += (b + kTag) * 835; }
            for (int m = 0; m < 4; m++) {
                int z = a ^ (a + a ^ b << (kTag & 31));
                a = b * z - (z + z) * 769;
            }
            // The mask clears the sign bit before the remainder, so the bucket is never negative.
            // Example: a mix of -1 becomes 2147483647, and 2147483647 % 15 = 7.
            int bucket = ((Integer.rotateLeft(kTag, 22) - b ^ a) & 0x7fffffff) % 15;
            java.util.List<Integer> bucketValues = groups.get(bucket);
            // Lists are created the first time a bucket is hit, so empty buckets are absent rather
            // than mapped to empty lists.
            if (bucketValues == null) { bucketValues = new java.util.ArrayList<Integer>(); groups.put(bucket, bucketValues); }
            bucketValues.add(v ^ b);
        }
        return groups;
    }

    /**
     * Combines a Scrambler-mixed copy of value with the seed through multiply, rotate and
     * bit-reverse steps. The arithmetic wraps silently on overflow.
     */
    public int mixInt(int value) {
        int flipped = new Scrambler().mixValue(value);
        int x = this.seed ^ flipped;
        int k = Integer.bitCount(x) ^ 0x1139639b;
        int y = x + (288973723 * x + flipped * k);
        int z = Integer.rotateRight(k, this.seed & 31) ^ (Integer.lowestOneBit(y) ^ y);
        // This groups as k ^ (y + y) ^ (((z + 1) * 333) - (y + 1)). Additive operators bind
        // tighter than ^.
        int w = k ^ y + y ^ (z + 1) * 333 - (y + 1);
        int t = w - (Integer.reverse(w) ^ w);
        return Integer.rotateLeft(z, 3) ^ y ^ t;
    }

    /**
     * Mixes a, b and seed into p, z and q, then takes the greatest common divisor of two positive
     * longs built from |a|, |b| and the low bytes of p and z. It XORs that divisor with the mixed
     * ints to form the long result.
     */
    public long mixPair(int a, int b) {
        int x = a ^ b ^ this.seed;
        int y = Integer.reverse(x) ^ 0x11396213;
        int z = 0x11396213 + seed ^ ((x | x) ^ x & 0x3cd) + (seed + y) * 281;
        for (int i = 0; i < 3; i++) {
            x ^= y >>> (z & 31);
        }
        // Signed comparison. Only one of x and z is changed, depending on which side is larger.
        if (Integer.rotateLeft(x, seed & 31) > z) {
            x -= Integer.reverseBytes(z) ^ y;
        } else {
            z = Integer.reverse(z) ^ y;
        }
        int p = x - ((x | z) ^ x & 0x17c);
        int q = y ^ Integer.rotateRight(z, p & 31);

        // Casting to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of
        // leaving it negative. The +1 keeps both operands at least 1, so j starts nonzero and the
        // result is at least 1. Example: a = 0 with p & 0xff = 0 gives i = 1.
        long i = Math.abs((long) a) + (long) (p & 0xff) + 1;
        long j = Math.abs((long) b) + (long) (z & 0xff) + 1;
        // Euclid's algorithm
        while (j != 0) {
            // When j reaches 0, i holds the divisor. Example: (12, 8) becomes (8, 4) and then (4,
            // 0), which gives 4.
            long temp = i % j;
            i = j;
            j = temp;
        }

        // The int expression is sign-extended to long before the XOR, so a negative mix sets all
        // of the upper 32 bits of the result.
        return i ^ (p ^ Integer.rotateLeft(z, 17) ^ q);
    }

    /**
     * Same bucketing scheme as bucketByHash, with different mixing and 14 keys (0..13). Inputs are
     * visited from last to first, and each list stores v ^ b rather than v.
     */
    public java.util.Map<Integer, java.util.List<Integer>> bucketIndices(int[] values) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x11396283;
        int best = 0x11396283;
        int n = values == null ? 0 : Math.min(values.length, 32);
        java.util.Map<Integer, java.util.List<Integer>> groups = new java.util.TreeMap<Integer, java.util.List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            b -= (best ^ v) + seed * a;
            Integer.lowestOneBit(b);
            int t = b - a;
            // Multiplying by 683 and masking with 3 picks one of four outcomes. Values 2 and 3
            // both take the default branch.
            switch ((b + t) * 683 & 3) {
                case 0: t ^= t * v; break;
                case 1: a += Integer.highestOneBit(a) ^ b; break;
                default: t = t - a + seed * a;
            }
            best = (t + t) * 173 + t;
            a += (Integer.highestOneBit(v) ^ a) + b * a;
            // Clearing the sign bit keeps the remainder in 0..13.
            int bucket = ((Integer.rotateLeft(best, 22) + b ^ a) & 0x7fffffff) % 14;
            java.util.List<Integer> bucketValues = groups.get(bucket);
            if (bucketValues == null) { bucketValues = new java.util.ArrayList<Integer>(); groups.put(bucket, bucketValues); }
            bucketValues.add(v ^ b);
        }
        return groups;
    }

    /**
     * Like mixLongs, returns the running 64-bit seal after each element, capped at 32 elements, so
     * each folded[i] depends on every earlier input.
     */
    public long[] foldLongs(int[] values) {
        int acc = seed;
        int c = Integer.reverse(acc) ^ 0x113961fd;
        int k = 0x113961fd;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] folded = new long[n];
        long seal = 0;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int m = acc + (seed ^ c);
            int a = m & 31;
            // The arithmetic shift keeps c's sign, and the comparison is signed. Either c or k
            // changes, never both.
            if (c >> a < m) {
                c += Integer.rotateRight(c, a);
            } else {
                k = (k >>> (k & 31)) + ((c | m) ^ c & 0x4e);
            }
            int x = k + ((Integer.lowestOneBit(seed) ^ k) + (Integer.lowestOneBit(seed) ^ c));
            int y = m - ((Integer.reverseBytes(c) ^ x) + (Integer.reverse(v) ^ c));
            k = (seed + y) * 523 - x * y;
            acc = y + (y >>> 1) - (c >> (k & 31));
            // The high word comes from the rotated mix. The low word is k masked to unsigned,
            // which keeps the two halves independent.
            seal ^= (long) (Integer.rotateLeft(k, 23) + c ^ acc) << 32 ^ k & 0xffffffffL;
            folded[i] = seal;
        }
        return folded;
    }

    /**
     * Produces one int per input, capped at 32. The state acc, w and c carries across elements, so
     * equal inputs at different positions usually map to different outputs.
     */
    public int[] scrambleInts(int[] values) {
        int acc = seed;
        int w = Integer.reverse(acc) ^ 0x1139622d;
        int c = 0x1139622d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // w - (w + acc) wraps to exactly -acc, so the previous w is discarded here.
            w -= w + acc;
            for (int j = 0; j < 4; j++) {
                if ((c + c) * 751 != j) { w ^= (acc << (c & 31)) - ((acc | w) ^ acc & 0x3af); }
                else { c ^= (acc << (acc & 31)) - (acc + w) * 669; }
            }
            // acc - acc cancels, so acc becomes acc rotated right by its own low five bits.
            acc = acc - acc + Integer.rotateRight(acc, acc & 31);
            c -= acc ^ v;
            // This groups as (rotateLeft(c, 9) - w) ^ acc.
            out[i] = Integer.rotateLeft(c, 9) - w ^ acc;
        }
        return out;
    }

    /**
     * Produces one int per input, capped at 32. Each output combines w, c and acc after they
     * absorb the current value.
     */
    public int[] rotateInts(int[] values) {
        int acc = seed;
        int c = Integer.reverse(acc) ^ 0x1139632f;
        int w = 0x1139632f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.rotateLeft(c, seed & 31);
            // Runs four times. The right operand groups as rotateLeft(acc, c & 31) ^ (w + acc).
            for (int j = 0; j < 4; j++) w -= Integer.rotateLeft(acc, c & 31) ^ w + acc;
            // Signed comparison against the raw input picks which update acc receives. Only the
            // first branch also changes w.
            if ((w ^ c) >= v) { acc -= (acc ^ c) - (c << (seed & 31)); w ^= (w + c) * 745 ^ seed * acc; }
            else { acc -= Integer.rotateRight(c, v & 31); }
            c = acc + c + (c - seed) - (seed + acc) * 811;
            w -= w - c - (c - v);
            out[i] = Integer.rotateLeft(w, 25) - c ^ acc;
        }
        return out;
    }

    /**
     * Single-value finalizer. It derives smix, z and q from value and seed, folds a four-word
     * packet into q, then takes one of three branches chosen by two bits of a rotated p.
     */
    public int finalizeInt(int value) {
        int[] packet = new int[4];
        int x = value ^ this.seed;
        int y = Integer.bitCount(x) ^ 0x113960c8;
        int smix = 0x113960c8 - (x >>> (y & 31));
        int z = Integer.reverse(smix) ^ smix;
        int q = y - (Integer.reverseBytes(y) ^ z);
        packet[0] = (smix | q) ^ smix & 0x61;
        packet[1] = smix - this.seed;
        packet[2] = (z | this.seed) ^ z & 0xe;
        packet[3] = q >>> (this.seed & 31);
        for (int i = 0; i < 4; i++) {
            // Each packet word supplies only a rotation distance through its low five bits. The
            // right side groups as rotateLeft(...) ^ (z - q).
            q += Integer.rotateLeft(smix, packet[i] & 31) ^ z - q;
        }
        int p = q + z * smix;
        // The & 3 leaves 0..3. Values 2 and 3 both fall to the default branch.
        int c = Integer.rotateLeft(p, z & 31) & 3;
        switch (c) {
            case 0: smix += z - p; break;
            case 1: p -= z << (this.seed & 31); break;
            default: smix = this.seed * z - (smix ^ Integer.highestOneBit(z));
        }
        // This groups as z ^ (rotateLeft(smix, 22) + p).
        return z ^ Integer.rotateLeft(smix, 22) + p;
    }

    /**
     * Same structure as mixPair but with a four-way switch and dir in place of q. It takes the
     * divisor of |a| + (m & 0xff) + 1 and |b| + (dir & 0xff) + 1, then mixes it with m, dir and c.
     */
    public long mixPairAlt(int a, int b) {
        int x = a ^ b ^ this.seed;
        int dir = 0x11396324;
        int c = Integer.reverseBytes(x) ^ 0x11396324;
        int z = x + ((this.seed | c) ^ c & 0x38b);
        z += (z + c) * 25 + (z - z);
        int w = Integer.rotateLeft(z, 4);
        switch (w & 3) {
            case 0: c ^= Integer.rotateRight(z, a & 31); break;
            case 1: dir = 0x11396324 + 0x11396324 * c; break;
            case 2: c += Integer.rotateLeft(0x11396324, c & 31); break;
            default: dir = 0x11396324 ^ c << (this.seed & 31);
        }
        int m = z - ((dir >>> (z & 31)) - (c + c));
        for (int i = 0; i < 2; i++) {
            if ((c >> (seed & 31)) <= m) m -= seed + m ^ m - a;
            else dir = Integer.rotateLeft(dir, c & 31);
        }

        // The long cast and +1 guarantee positive operands, as in mixPair, so the loop ends with a
        // divisor of at least 1.
        long i = Math.abs((long) a) + (long) (m & 0xff) + 1;
        long j = Math.abs((long) b) + (long) (dir & 0xff) + 1;
        // Euclid's algorithm
        while (j != 0) {
            long temp = i % j;
            i = j;
            j = temp;
        }
        // This groups as i ^ (m ^ (rotateLeft(dir, 3) + c)). The int side is sign-extended to long
        // first.
        return i ^ (m ^ Integer.rotateLeft(dir, 3) + c);
    }

    /**
     * Generates a list whose length is seedIn clamped into 0..64; for example, 100 gives 64 items
     * and -5 gives an empty list. seedIn is also XORed with seed as the starting state. idx counts
     * down from n - 1 to 0 and feeds each step.
     */
    public java.util.List<Long> expandLongs(int seedIn) {
        int x = this.seed ^ seedIn;
        int y = Integer.bitCount(x) ^ 0x11396251;
        int z = 288973393;
        java.util.List<Long> out = new java.util.ArrayList<Long>();
        int n = Math.min(64, Math.max(0, seedIn));
        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            int t = x - ((x ^ y) - (y + idx));
            Integer.highestOneBit(y);
            for (int j = 0; j < 4; j++) {
                t ^= y * z;
            }
            int w = z + ((y | idx) ^ y & 0x380);
            int p;
            // Signed comparison after a wrapping subtraction picks how p is derived. Both branches
            // assign p before it feeds z.
            if (w - this.seed <= 25) {
                int q = w ^ y + t;
                p = (Integer.reverse(y) ^ y) - (q >> (q & 31));
            } else {
                p = (w + y) * 99 + w;
            }
            x = t ^ ((y | t) ^ y & 0x3b2);
            z = (Integer.reverse(p) ^ p) - (idx ^ p) + p;
            y ^= x + z;
            // The high word is the rotated mix. The low word is z widened as unsigned by the mask,
            // so it cannot overwrite the high half.
            long value = (long) (Integer.rotateLeft(z, 24) - y ^ x) << 32 ^ z & 0xffffffffL;
            out.add(Long.valueOf(value));
        }
        return out;
    }

    /**
     * Returns the running XOR tag after each element, capped at 32 elements, so out[i] depends on
     * every input up to i.
     */
    public long[] hashLongs(int[] values) {
        int acc = this.seed;
        Integer.reverse(acc);
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        int c = 288972912;
        long tag = 0;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.rotateRight(c, this.seed & 31);
            Integer.rotateRight(acc, this.seed & 31);
            int k = 4;
            int j = 4;
            int b;
            // The body runs for j = 4, 3, 2 and 1. s does not depend on b, so only the last pass,
            // with j = 1, decides b.
            do {
                int s = (Integer.bitCount(this.seed) ^ acc) - (c << (acc & 31));
                b = s ^ (s ^ j) + (acc + acc) * 877;
            } while (--j > 0);
            int x = c ^ (Integer.lowestOneBit(c) ^ acc ^ this.seed * b);
            int y = (Integer.bitCount(acc) ^ b) + (x ^ Integer.reverse(b));
            c = acc - y;
            // Runs four times, and y and acc feed each other on every pass.
            while (k-- > 0) {
                y ^= acc << (c & 31);
                acc = acc ^ Integer.highestOneBit(c) ^ y << (y & 31);
            }
            long packed = ((long) (Integer.rotateLeft(c, 13) + y ^ acc)) << 32;
            // This groups as tag ^ packed ^ (c & 0xffffffffL), so c lands unsigned in the low
            // word.
            tag ^= packed ^ c & 0xffffffffL;
            out[i] = tag;
        }
        return out;
    }

    /**
     * Reads the first min(length, 64) characters in reverse order, so for longer text it is the
     * first 64 characters reversed, not the last 64. It cuts a chunk after any character where two
     * bits of the mixed state are both zero. Joining the chunks reproduces that reversed prefix.
     * Null or empty text yields an empty list.
     */
    public java.util.List<String> chunkReversed(String text) {
        int a = this.seed;
        int b = 0x113960d4 ^ Integer.reverseBytes(a);
        int n = text == null ? 0 : Math.min(text.length(), 64);
        java.util.List<String> chunks = new java.util.ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int p = b * a;
            for (int j = 0; j < 2; j++) {
                // p stays fixed inside this loop, so at most the first pass can change a, and a
                // second pass sees the already updated a.
                if ((Integer.lowestOneBit(p) ^ a) == a) a = this.seed + p;
            }
            int twice = a + a;
            a = Integer.rotateLeft(twice, twice & 31);
            b = p + (Integer.bitCount(a) ^ p);
            sb.append(ch);
            int d = (Integer.rotateLeft(twice, 14) - b ^ a) & 3;
            // d is in 0..3, and a cut happens only when it is 0. The current character has already
            // been appended, so it ends the chunk.
            if (d == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps the trailing characters that followed the last cut.
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks;
    }

    /**
     * Single-value finalizer. It combines a byte-reversed copy of the input, a rotation by the
     * input's own low bits, and four conditional subtractions into w, then makes one adjustment to
     * a or q.
     */
    public int finishInt(int value) {
        int x = this.seed ^ value;
        int y = Integer.reverseBytes(x);
        int a = 288972865;
        int z = y ^ 0x11396041;
        // y - y is 0, so r equals x.
        int r = x - (y - y);
        int s = Integer.rotateLeft(r, value & 31) ^ r;
        int q = z - (z >> (z & 31));
        int w = s + q * 288972865;
        // Each of the four passes subtracts one of two amounts, chosen by a signed comparison of q
        // - seed with the current w.
        for (int k = 0; k < 4; k++) {
            if (q - seed <= w) w -= 577945730 - (q - 288972865);
            else w -= Integer.rotateLeft(q, seed & 31) - Integer.rotateLeft(q, q & 31);
        }
        int k = 1;
        // Starts at k = 1, so the body runs exactly once.
        while (k-- > 0) {
            if ((a ^ w) < w) q -= seed;
            else a ^= q + q;
        }
        return w ^ Integer.rotateLeft(a, 30) ^ q;
    }

    /**
     * Reads the first min(length, 64) characters in reverse order and cuts a chunk after a
     * character whenever the two low bits of the mix are zero. The state tag and a is updated per
     * character, so cut points depend on every character seen so far.
     */
    public java.util.List<String> chunkMarked(String text) {
        int b = Integer.bitCount(seed) ^ 0x113963ce;
        int tag = 0x113963ce;
        int n = text == null ? 0 : Math.min(text.length(), 64);
        java.util.List<String> chunks = new java.util.ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            tag ^= Integer.rotateLeft(b, ch & 31);
            int a = seed * b + (b >>> (tag & 31));
            int j = 2;
            // The body runs with j = 2 and then j = 1. j sets a rotation distance in the test.
            do {
                if (Integer.rotateLeft(tag, j & 31) <= tag) a -= a - tag;
                else tag += ((a | a) ^ a & 0x204) - seed * b;
            } while (--j > 0);
            int[] packet = new int[] { a - ch, (tag + tag) * 921, (b + tag) * 957 };
            int k = 0;
            // The packet is built from the old tag, and each pass overwrites tag, so tag ends as
            // packet[2] * a.
            while (k < packet.length) {
                tag = packet[k++] * a;
            }
            int flag = Integer.rotateRight(a, a & 31) - (a & 0x11e ^ (a | b));
            current.append(ch);
            int m = (Integer.rotateLeft(tag, 8) - b ^ flag) & 0x03;
            if (m == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Adds any trailing characters after the last cut, so no character is dropped.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * Returns each input multiplied by a factor in 1..128 and divided by |c| + 1, where c comes
     * from the mix state. Zero stays zero with its sign, and NaN or infinite inputs propagate
     * through the arithmetic.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = seed;
        int c = Integer.reverse(acc) ^ 0x11396380;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the 64-bit IEEE pattern to int keeps only its low 32 bits, which are the low
            // mantissa bits, so values that differ only in their high bits give the same raw.
            int raw = (int) Double.doubleToLongBits(values[i]);
            int b = acc + (Integer.reverseBytes(0x11396380) ^ acc);
            int d = c ^ 0x11396380;
            int k = 2;
            // k counts 2 then 1 inside the body, so d is updated twice.
            while (k-- > 0) {
                d = (d ^ Integer.rotateLeft(0x11396380, b & 31) - (d + 0x11396380)) - Integer.rotateLeft(b, this.seed & 31);
            }
            int e = b + (((0x11396380 | b) ^ 0x100) + b * 0x11396380) ^ 1391182592 - (0x11396380 - raw);
            c = d ^ (Integer.reverseBytes(d) ^ d) - Integer.rotateRight(d, 0);
            int f;
            if ((this.seed | 0x11396380) < 1) {
                f = (c + c) * 55;
            } else {
                int mix = e ^ c;
                f = mix ^ mix;
            }
            acc = e - f;
            int smear = Integer.rotateLeft(0x11396380, 18) ^ acc ^ c;
            // smear & 0x7f gives 0..127, so the multiplier is 1.0 to 128.0. Taking the absolute
            // value in double avoids the int overflow at Integer.MIN_VALUE, and the + 1.0 keeps
            // the divisor at least 1.
            out[i] = values[i] * ((smear & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 32 longs, visited from last to first, into one 64-bit digest. An empty or null
     * array returns a digest of the seed-derived starting state.
     */
    public long digestLongs(long[] values) {
        int acc = seed;
        int c = Integer.reverse(acc) ^ 0x1139614f;
        int b = 0x1139614f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            Integer.rotateRight(c, c & 31);
            Integer.reverseBytes(acc);
            for (int k = 0; k < 4; k++) {
                acc -= b * c;
            }
            int s = b & 31;
            int t = acc ^ (Integer.rotateLeft(acc, s) ^ acc + acc);
            c ^= (Integer.reverse(c) ^ c) - Integer.rotateRight(t, s);
            // XORing the two 32-bit halves lets both halves of v count. Example:
            // 0x0000000100000002L folds to 1 ^ 2 = 3.
            int e = Integer.reverseBytes(seed) ^ c ^ (int) (v ^ (v >>> 32));
            b += (c + e) * 969 + (Integer.lowestOneBit(b) ^ e);
            acc = e - seed * b;
            int l = 4;
            // Four passes, each shifting b by seed's low five bits and mixing in acc.
            while (l-- > 0) {
                b = (b << (seed & 31)) - (acc + acc) * 549;
            }
        }
        // The high word comes from the mixed b, c and acc. The low word is b masked to unsigned.
        return (long) (Integer.rotateLeft(b, 30) - c ^ acc) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Combines a, b and seed into one int. A four-way switch on two bits of z, shifted by y's low
     * five bits, picks how p is formed.
     */
    public int combineInts(int a, int b) {
        int x = a ^ b ^ this.seed;
        int k = Integer.bitCount(x) ^ 0x11396033;
        int c = x ^ Integer.rotateRight(x, k & 31);
        int y = k ^ (Integer.lowestOneBit(c) ^ k);
        Integer.reverse(288972851); 
        int z = y + this.seed;
        int p;
        // The shift binds tighter than &, so this is (z >> (y & 31)) & 3.
        switch (z >> (y & 31) & 3) {
            case 0: p = z ^ (y + c) * 873; break;
            case 1: p = z + z * y; break;
            case 2: p = z ^ Integer.rotateLeft(c, this.seed & 31); break;
            default: p = z + (this.seed ^ z);
        }
        // This groups as c ^ (rotateLeft(p, 16) + y).
        return c ^ Integer.rotateLeft(p, 16) + y;
    }


    /**
     * Hashes the first min(length, 64) characters in order, starting from the salt argument XOR
     * seed. The salt argument, not the field, is used here. Null text returns a value from the
     * starting state alone.
     */
    public int hashString(String text, int salt) {
        int x = salt ^ this.seed;
        int y = Integer.bitCount(x) ^ 0x11396322;
        int z = 0x11396322;
        int n = text == null ? 0 : Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int acc = z ^ x ^ z - x;
            for (int j = 0; j < 3; j++) {
                acc ^= y * y + (x >> (x & 31));
            }
            int p = x - Integer.rotateRight(acc, x & 31);
            int q = acc ^ Integer.reverse(y) ^ y - ch;
            // Squaring keeps parity modulo 4, so this picks a case from the parity of q.
            switch (q * q & 0x3) {
                case 0: q ^= y + p; break;
                case 1: y += (y * ch); break;
                default: y = p * q;
            }
            z = q - ((p + y) * 805 ^ q * p);
            x = p - ((y ^ p) - (y - ch));
        }
        return Integer.rotateLeft(z, 19) ^ x ^ y;
    }

    /**
     * Generates seedIn clamped into 0..64 longs, like expandLongs, with idx counting down from n -
     * 1 to 0. Each long packs h into the low word and the h, x, y mix into the high word.
     */
    public java.util.List<Long> expandSeq(int seedIn) {
        int x = seedIn ^ this.seed;
        int y = Integer.bitCount(x) ^ 0x11396244;
        int h = 0x11396244;
        java.util.List<Long> out = new java.util.ArrayList<Long>();
        int n = Math.min(0x40, Math.max(0, seedIn));
        for (int i = 0; i < n; i++) {
            int idx = n - (1 + i);
            x -= h * h + (this.seed + x) * 973;
            int t = y + (h + idx);
            int k = 3;
            // Three passes. Each one replaces x outright, and h absorbs the product h * x.
            while (k-- > 0) {
                x = (h + idx) * 679 - (h >> (x & 31));
                h -= h * x;
            }
            for (int j = 0; j < 3; j++) {
                // Signed comparison against t. Each of the three passes either multiplies x by h
                // or adds a seed-derived term to h.
                if ((h ^ x) < t) x *= h;
                else h += Integer.lowestOneBit(this.seed) ^ t;
            }
            y = t ^ x + x;
            long v = (long) (Integer.rotateLeft(h, 30) ^ x ^ y) << 32 ^ h & 0xffffffffL;
            out.add(Long.valueOf(v));
        }
        return out;
    }

    /**
     * Reads the first min(length, 64) characters in reverse order and returns the pieces as an
     * array. A piece ends after a character whenever bit 2 of the mix is clear, and any remainder
     * forms the last piece.
     */
    public String[] splitString(String text) {
        int acc = seed;
        int c = Integer.reverseBytes(acc) ^ 0x113963ae;
        int k = 0x113963ae;
        int x = text == null ? 0 : Math.min(text.length(), 64);
        java.util.List<String> parts = new java.util.ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < x; i++) {
            char ch = text.charAt(x - 1 - i);
            int q = c - Integer.rotateRight(k, acc & 31);
            int d = acc + (Integer.highestOneBit(acc) ^ q ^ acc - q);
            for (int j = 0; j < 3; j++) {
                int e = k - k * d;
                k = e - ((d | e) ^ d & 0x387);
            }
            acc = d ^ (k * q ^ (d + d) * 111);
            c = q * ch + (Integer.bitCount(q) ^ acc) - k;
            current.append(ch);
            // & 4 leaves either 0 or 4, so the cut test looks at a single bit.
            int f = (Integer.rotateLeft(k, 10) - c ^ acc) & 4;
            if (f == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) parts.add(current.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Buckets up to 32 inputs into keys 0..13, visited in forward order. The LinkedHashMap keeps
     * keys in the order each bucket was first used. Lists store v ^ c, using c after the update
     * for that element.
     */
    public java.util.Map<Integer, java.util.List<Integer>> bucketLinked(int[] values) {
        int acc = seed;
        int c = Integer.bitCount(acc) ^ 0x11396055;
        int step = 0x11396055;
        int n = values == null ? 0 : Math.min(values.length, 32);
        java.util.Map<Integer, java.util.List<Integer>> buckets = new java.util.LinkedHashMap<Integer, java.util.List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = step - (acc - v);
            // c * v & 3 gives 0..3, so one of the four numbered cases runs for each element.
            switch (c * v & 3) {
                case 0: c -= Integer.bitCount(seed) ^ c ^ (Integer.highestOneBit(v) ^ t); break;
                case 1: c = t + v; c -= seed * t; break;
                case 2: t ^= seed ^ c; break;
                case 3: t -= Integer.rotateRight(t, acc & 31) + ((c | t) ^ c & 0x240); break;
                default: c ^= (seed ^ t) - t * c;
            }
            for (int j = 0; j < 2; j++) {
                int r = t & 31;
                c ^= (t + t) * 303 + Integer.rotateRight(t, r);
                acc += Integer.rotateRight(t, r);
            }
            step = (t ^ (c ^ seed ^ (c + c) * 133)) + ((seed + c) * 507 ^ (acc + v) * 293);
            c -= acc + step;
            acc ^= Integer.rotateLeft(acc, v & 31);
            // Clearing the sign bit keeps the remainder in 0..13.
            int bucket = ((Integer.rotateLeft(step, 26) + c ^ acc) & 0x7fffffff) % 14;
            java.util.List<Integer> bucketValues = buckets.get(bucket);
            if (bucketValues == null) {
                bucketValues = new java.util.ArrayList<Integer>();
                buckets.put(bucket, bucketValues);
            }
            bucketValues.add(v ^ c);
        }
        return buckets;
    }

    /**
     * Digests up to 16 rows and up to 16 entries per row. Null rows are skipped and rows may have
     * different lengths. A null or empty matrix returns the digest of the seed-derived starting
     * state.
     */
    public long digestMatrix(int[][] matrix) {
        int acc = seed;
        int b = Integer.bitCount(acc) ^ 0x11396131;
        int step = 0x11396131;
        int outer = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < outer; i++) {
            if (matrix[i] == null) continue;
            int inner = Math.min(matrix[i].length, 16);
            for (int j = 0; j < inner; j++) {
                int v = matrix[i][j];
                int k = 4;
                // k runs 4, 3, 2, 1, and each pass shifts step right by k.
                do {
                    int t = b - (seed ^ b);
                    b = t - (t - acc - (step >>> (k & 31)));
                } while (--k > 0);
                int s = Integer.rotateLeft(step, step & 31);
                acc ^= Integer.rotateLeft(b, acc & 31);
                step = (s & 0x1ec ^ (v | s)) + (b >>> (b & 31));
            }
        }
        // The high word is the mix of step, b and acc. The low word is step masked to unsigned.
        return (long) (Integer.rotateLeft(step, 19) - b ^ acc) << 32 ^ step & 0xffffffffL;
    }

    /**
     * Returns the index of the last position, among the first 32, where the derived value equals
     * target, or -1 if none does. target also seeds x, so the same array gives different derived
     * values for different targets. Because hit is overwritten, later matches replace earlier
     * ones.
     */
    public int indexOfHash(int[] values, int target) {
        int x = seed ^ target;
        int y = Integer.reverseBytes(x) ^ 0x113961e5;
        int d = 0x113961e5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int hit = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // d is updated on the next lines, so the rotation distance uses d from the previous
            // element.
            int p = x + Integer.rotateRight(x, d & 31);
            y ^= (seed + y) * 701;
            d ^= p - v;
            int k = 4;
            do {
                d ^= p - p;
                y -= (p | p) ^ p & 0x14d;
            } while (--k > 0);
            int f = p ^ d * p;
            x = f + (Integer.rotateRight(f, 0) ^ f);
            if ((Integer.rotateLeft(d, 28) - y ^ x) == target) hit = i;
        }
        return hit;
    }

    /**
     * XORs up to 32 bytes with a keystream built only from key and seed; data bytes never feed
     * back into the state. Calling again with the same key and seed therefore restores the first
     * min(length, 32) input bytes.
     */
    public byte[] xorBytes(byte[] data, int key) {
        int x = key ^ this.seed;
        int y = 0x113961f5 ^ Integer.bitCount(x);
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int z = y * x - x * x;
            Integer.reverse(y);
            for (int j = 0; j < 2; j++) {
                z ^= z - y;
            }
            y = (y + z) * 245;
            // The cast keeps the low 8 bits of the keystream word, and that byte is XORed with the
            // input.
            out[i] = (byte) (b ^ (Integer.rotateLeft(z, 17) - y ^ x));
        }
        return out;
    }

    /**
     * Builds one derived int per input, capped at 32, and returns those derived values sorted. The
     * raw inputs themselves are not returned. descending selects largest first.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int acc = seed;
        int c = Integer.reverseBytes(acc) ^ 0x113961aa;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int hash = acc + ((Integer.lowestOneBit(v) ^ 0x113961aa) - acc * v) - ((c >>> 10) + Integer.rotateLeft(c, v & 31));
            // (c ^ constant) & 3 picks the case, and cases 2 and 3 share the default.
            switch ((c ^ 0x113961aa) & 3) {
                case 0: c ^= 922109156 + (c ^ c); break;
                case 1: hash = Integer.rotateRight(0x113961aa, 10) ^ (Integer.reverse(0x113961aa) ^ c); break;
                default: hash += c - 0x113961aa ^ (Integer.reverse(hash) ^ c);
            }
            int e = hash - c ^ c - c;
            acc = e - (e - c);
            out[i] = Integer.rotateLeft(0x113961aa, 6) + c ^ acc;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            int besti = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? out[j] > out[besti] : out[j] < out[besti];
                if (better) besti = j;
            }
            // Swapping when besti equals i leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[besti];
            out[besti] = tmp;
        }
        return out;
    }

    /**
     * Hashes the first min(length, 64) characters in order, starting from seedIn XOR seed. State
     * a, b, c and v all carry across characters.
     */
    public int hashText(String text, int seedIn) {
        int v = seedIn ^ this.seed;
        int c = Integer.bitCount(v) ^ 0x113962e2;
        int a = 0x113962e2;
        int n = text == null ? 0 : Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            a = v - (a + v) * 989 ^ c;
            int b = c >>> (c & 31);
            c ^= c - this.seed;
            // The character's low five bits set the rotation, and the signed comparison picks
            // whether c and a change or only b absorbs the character.
            if (Integer.rotateRight(a, ch & 31) >= c) {
                c ^= c + a - (a ^ b);
                a -= this.seed ^ b;
            } else {
                b ^= ch;
            }
            switch (a * c & 3) {
                case 0: a = this.seed ^ c ^ (b ^ b); break;
                case 1: a = b - a; break;
                default: b -= a * a + Integer.rotateRight(b, this.seed & 31);
            }
            v = b + (ch * b - (Integer.reverseBytes(c) ^ b));
        }
        // This groups as (c + rotateLeft(a, 9)) ^ v.
        return c + Integer.rotateLeft(a, 9) ^ v;
    }

    /**
     * Produces one int per input, capped at 32. a, c and d carry across elements, and out[i] mixes
     * d with a and c.
     */
    public int[] mixArray(int[] values) {
        int c = seed;
        int a = Integer.reverseBytes(c) ^ 0x113960e9;
        int d = 0x113960e9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int b = c ^ c;
            switch (b & 3) {
                case 0: a += d ^ c; break;
                case 1: a -= d + a; break;
                case 2: a -= a ^ v; break;
                default: c = ((seed | a) ^ a & 0x1b4) + (d + seed);
            }
            c += c + a ^ a - c;
            int e = (d ^ d) + (a - c);
            int f = e + (e ^ c);
            a += a - f + Integer.rotateLeft(f, seed & 31);
            for (int j = 0; j < 2; j++) {
                // The shift distance comes from the current input's low five bits.
                c ^= a >>> (v & 31);
                a -= a - a;
            }
            d = f - (v ^ a);
            out[i] = Integer.rotateLeft(d, 1) - a ^ c;
        }
        return out;
    }

    /**
     * Scales each input like scaleDoubles: a multiplier of 1.0 to 128.0 divided by |c| + 1. The
     * state comes from three passes over the low 32 bits of the input's IEEE pattern.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int acc = seed;
        int c = Integer.reverse(acc) ^ 0x11396227;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int raw = (int) Double.doubleToLongBits(values[i]);
            int d = 3;
            // d runs 2, 1, 0 inside the body, and d & 31 is the shift applied to acc in each pass.
            while (d-- > 0) {
                acc += (c + raw) * 411 - Integer.rotateRight(c, raw & 31);
                c = c - seed ^ acc >>> (d & 31);
            }
            int e = c + Integer.rotateRight(c, 7);
            acc += acc ^ e;
            c = e + ((288973351 >> (e & 31)) + (288973351 + e));
            // Using Math.abs on the double-converted c avoids int overflow, and the divisor is at
            // least 1.
            out[i] = values[i] * (((Integer.rotateLeft(0x11396227, 9) ^ acc ^ c) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Single-value mix. value contributes through seed ^ value and again as a rotation distance
     * and as the term subtracted in the final expression.
     */
    public int mixSingle(int value) {
        int v = this.seed ^ value;
        int c = Integer.reverse(v) ^ 0x1139623b;
        // The two equal constants cancel under wraparound, so a equals seed.
        int a = 288973371 - (288973371 - this.seed);
        int b = v + (v - c ^ (c ^ a));
        int d = a ^ Integer.rotateLeft(c, value & 31);
        b -= d * d + ((b | b) ^ b & 0x29);
        int k = 3;
        // Three passes. Each either recomputes d from b, or, when b + d equals c, XORs seed * d
        // into c.
        do {
            if (b + d != c) d = b + b ^ b >>> (c & 31);
            else c ^= this.seed * d;
        } while (--k > 0);
        if ((c >> (c & 31)) >= b) b = ((d | d) ^ d & 0x1be) + (this.seed + c);
        else d += c - c - (Integer.lowestOneBit(d) ^ c);
        return c - value - (d + b) * 581 ^ b ^ Integer.rotateLeft(d, 9) ^ c;
    }

    /**
     * Counts up to 32 tokens under derived keys. Each key is the trimmed token, or "" for null,
     * followed by one or two hex digits from the mix. Example: " ab " with a suffix value of 26
     * becomes "ab1a". The LinkedHashMap keeps first-seen order, and tokens mapping to the same key
     * share a count.
     */
    public java.util.Map<String, Integer> countTokens(String[] tokens) {
        int acc = seed;
        int d = Integer.reverse(acc) ^ 0x1139638c;
        int c = 0x1139638c;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        java.util.Map<String, Integer> counts = new java.util.LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String token = tokens[i];
            // A null token contributes hash 0 to the state, and its base text becomes the empty
            // string below.
            int h = token == null ? 0 : token.hashCode();
            acc ^= Integer.rotateLeft(c, c & 31) + (Integer.lowestOneBit(h) ^ c);
            c -= (acc | seed) ^ acc & 0x93;
            d = d - (c ^ acc ^ c * seed) + (c - seed);
            switch ((acc + d) & 3) {
                case 0: d += (h | d) ^ d & 0x3d7 ^ acc - seed; break;
                case 1: d -= (c | c) ^ c & 0x1bd ^ ((c | d) ^ c & 0x29a); break;
                case 2: c ^= (c << (d & 31)) - (acc - d); break;
                case 3: acc ^= (d + c) * 429; break;
                default: c ^= (acc + d) * 243;
            }
            String baseToken = tokens[i];
            // Masking with 0x1f keeps the suffix in 0..31, so it prints as "0" to "1f".
            baseToken = (baseToken == null ? "" : baseToken.trim()) + Integer.toHexString((Integer.rotateLeft(c, 28) + d ^ acc) & 0x1f);
            Integer existing = counts.get(baseToken);
            counts.put(baseToken, existing == null ? 1 : existing + 1);
        }
        return counts;
    }

    /**
     * Folds up to 32 longs, in forward order, into one digest. Each long is reduced to the XOR of
     * its halves, and that reduced value enters the state only through its lowest set bit.
     */
    public long digestLongsAlt(long[] values) {
        int acc = seed;
        int c = Integer.reverse(acc) ^ 0x1139605c;
        int d = 0x1139605c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int lo = (int) (v ^ (v >>> 32));
            // acc is replaced from c for each element, so it keeps nothing from the previous pass.
            acc = c >>> (seed & 31);
            int j = 2;
            do {
                if (Integer.rotateLeft(d, d & 31) != c) d = (c | c) ^ c & 0x21;
                else c -= acc + c;
            } while (--j > 0);
            int e = c + d * acc;
            d += (Integer.lowestOneBit(lo) ^ d) - ((acc | d) ^ acc & 0x2cb);
            c = e ^ (Integer.rotateLeft(acc, e & 31) ^ (d ^ e));
        }
        // The high word mixes d, c and acc. The low word is d masked to unsigned.
        return (long) (Integer.rotateLeft(d, 13) - c ^ acc) << 32 ^ d & 0xffffffffL;
    }

    /**
     * Returns the index of the last position, among the first 32, where the derived value equals
     * target, or -1. The comparison is with a mix of x, y and z, not with values[i] itself.
     */
    public int findIndex(int[] values, int target) {
        int x = seed ^ target;
        int y = Integer.reverseBytes(x) ^ 0x11396256;
        int z = 0x11396256;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int hit = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // The input's highest set bit XOR z picks one of four updates. The default covers the
            // value 3.
            switch ((Integer.highestOneBit(v) ^ z) & 3) {
                case 0: z += (y + y) * 227 - (seed + y); break;
                case 1: z -= Integer.reverse(seed) ^ z; break;
                case 2: z ^= seed ^ y; break;
                default: x ^= seed ^ x;
            }
            x += (y | z) ^ y & 0x4f;
            int c = y - (z >> (y & 31) ^ Integer.rotateLeft(y, seed & 31));
            y = c ^ x >>> (seed & 31);
            z ^= (seed | z) ^ z & 0x226;
            if ((Integer.rotateLeft(z, 20) ^ x ^ y) == target) hit = i;
        }
        return hit;
    }

    /**
     * Single-value mix. It derives y, t and z from value and seed, then makes two conditional
     * passes over w before the final rotate and XOR with x.
     */
    public int mixValue(int value) {
        int x = this.seed ^ value;
        int y = Integer.reverseBytes(x) ^ 0x113963f5;
        int t = 0x113963f5 ^ (y >> (value & 31)) + (Integer.reverse(value) ^ x);
        int z = t + (Integer.bitCount(x) ^ t);
        int w = y + (y + y + (z - y));

        for (int i = 0; i < 2; i++) {
            // Signed test after a wrapping subtraction. The else branch sets w to z.
            if (w - this.seed < 8) {
                w = (z + w) * 581 - (w & 0x25f ^ (w | w));
            } else {
                w += z - w;
            }
        }
        return Integer.rotateLeft(w - x, 12) ^ x ^ w;
    }

    /**
     * Scales each input by a multiplier of 1.0 to 128.0 divided by |b| + 1. a, b and s carry
     * across elements and absorb the low 32 bits of each input's IEEE pattern.
     */
    public double[] weighDoubles(double[] values) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x11396342;
        int s = 0x11396342;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int raw = (int) Double.doubleToLongBits(values[i]);
            b = b * s ^ a << (raw & 31);
            a = s - a;
            int k = 2;
            // k is 1 and then 0 inside the body, and the else branch uses that k.
            while (k-- > 0) {
                if ((Integer.reverse(b) ^ s) == b) b += b;
                else s = (s + k) * 47 - (s ^ b);
            }
            s ^= a ^ raw ^ Integer.rotateLeft(b, a & 31);
            // Precedence makes this ((a | s) ^ (a & 0xf7)) & 3. The value 3 takes the default
            // branch, which changes b instead of a.
            switch (((a | s) ^ a & 0xf7) & 3) {
                case 0: a = ((raw | a) ^ a & 0x1c1) + (a + a) * 805; break;
                case 1: a ^= seed * a; break;
                case 2: a -= seed ^ b; break;
                default: b += raw + s - Integer.rotateRight(b, s & 31);
            }
            out[i] = values[i] * (((Integer.rotateLeft(s, 12) ^ a ^ b) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first min(length, 64) characters in forward order. A piece ends after a character
     * whenever bit 2 of the mix is clear, and the remainder forms the final piece, so joining the
     * pieces gives back that prefix.
     */
    public List<String> chunkText(String text) {
        int acc = this.seed;
        int c = Integer.reverseBytes(acc) ^ 0x11396243;
        int s = 0x11396243;
        int n = text == null ? 0 : Math.min(text.length(), 64);
        java.util.List<String> parts = new java.util.ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            // The lowest set bit of c XOR acc picks one of four updates. The character feeds cases
            // 0 and 1 directly.
            switch ((Integer.lowestOneBit(c) ^ acc) & 3) {
                case 0: c += acc + acc - (acc + ch); break;
                case 1: c = (c ^ c) - Integer.rotateRight(s, ch & 31); break;
                case 2: c ^= acc * c + Integer.rotateLeft(acc, c & 31); break;
                default: acc += c ^ acc;
            }
            int d = acc + ((c >>> (acc & 31)) - (s << (this.seed & 31)));
            s += (c >> (d & 31)) - ((d | ch) ^ d & 0x12e);
            acc = d - (c << (ch & 31) ^ Integer.rotateLeft(d, s & 31));
            current.append(ch);
            int m = (Integer.rotateLeft(s, 29) ^ acc ^ c) & 4;
            if (m == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) parts.add(current.toString());
        return parts;
    }

    /**
     * Walks the first min(length, 64) characters in reverse order. Each character adds 1 to 4,
     * from c & 3, to one of three counters. The counter total therefore lies between n and 4n, and
     * null text gives all zeros.
     */
    public int[] countBuckets(String text) {
        int acc = seed;
        int c = Integer.bitCount(acc) ^ 0x11396292;
        int s = 0x11396292;
        int n = text == null ? 0 : Math.min(text.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int a = s ^ Integer.rotateRight(acc, acc & 31);
            int b = acc - ((c + acc) * 439 + (ch + c));
            c = (b >>> (c & 31)) + b * c;
            s = a ^ (c ^ b ^ b >>> (seed & 31));
            for (int k = 0; k < 2; k++) {
                s -= (seed + s) * 949;
                b ^= Integer.reverse(s) ^ s;
            }
            acc = (b ^ s) + (Integer.lowestOneBit(c) ^ c);
            // Clearing the sign bit keeps the remainder in 0..2, a valid index into buckets.
            int bucket = ((Integer.rotateLeft(s, 22) - c ^ acc) & 0x7fffffff) % 3;
            buckets[bucket] += (c & 3) + 1;
        }
        return buckets;
    }

    /**
     * Copies entries into a new LinkedHashMap, in data's iteration order, under the key prefix +
     * key + hex suffix. Null keys and values become "null", and a null prefix becomes "". acc
     * carries across entries, so a suffix depends on the hash codes of all earlier keys. If two
     * entries produce the same new key, the later value replaces the earlier one.
     */
    public java.util.Map<String, String> prefixKeys(java.util.Map<String, String> data, String prefix) {
        int acc = this.seed;
        Integer.bitCount(acc);
        java.util.Map<String, String> out = new java.util.LinkedHashMap<String, String>();
        if (data == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (java.util.Map.Entry<String, String> entry : data.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int b = key.hashCode();
            Integer.reverseBytes(b);
            for (int j = 0; j < 4; j++) {
                // Four passes of acc ^= 2 * acc, all in wrapping int arithmetic.
                acc ^= acc + acc;
            }
            int c = (acc | acc) ^ acc & 0x3c2;
            acc ^= b + c;
            // toHexString prints the unsigned form without leading zeros, so the suffix is 1 to 8
            // lowercase hex digits.
            String hex = Integer.toHexString(Integer.rotateLeft((Integer.bitCount(c) ^ c) - (c << (seed & 31)), 7) - c ^ acc);
            out.put(prefix + key + hex, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Same output shape as prefixKeys, but the suffix is computed only from seed and the entry's
     * position. Key and value never enter the state, so the n-th entry gets the same suffix
     * whatever the keys are.
     */
    public java.util.Map<String, String> prefixKeysAlt(java.util.Map<String, String> data, String prefix) {
        int acc = seed;
        int c = 0x11396232 ^ Integer.bitCount(acc);
        java.util.Map<String, String> out = new java.util.LinkedHashMap<String, String>();
        if (data == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (java.util.Map.Entry<String, String> entry : data.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int s = Integer.rotateLeft(acc, c & 31) + acc * c;
            // Three passes. j shifts s into acc, and c absorbs rotations of s and acc.
            for (int j = 0; j < 3; j++) {
                c ^= Integer.rotateLeft(s, seed & 31) ^ Integer.rotateRight(acc, s & 31);
                acc += (s << (j & 31)) + (Integer.bitCount(c) ^ acc);
            }
            String hex = Integer.toHexString(Integer.rotateLeft(s, 18) - c ^ acc);
            out.put(prefix + key + hex, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns the index of the last position, among the first 32, whose derived value equals
     * target, or -1. Each element enters the state once, through x, and the three inner passes mix
     * x and y further.
     */
    public int lastIndexOf(int[] values, int target) {
        int x = seed ^ target;
        int y = Integer.reverse(x) ^ 0x1139638f;
        int z = 0x1139638f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int hit = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            y = x + (x + z - Integer.rotateRight(x, y & 31)) - z ^ y;
            x = (y ^ z) + ((seed | y) ^ y & 0x359) ^ v;
            z -= (x << (z & 31)) + (x + z) * 643;
            for (int j = 0; j < 3; j++) {
                y = Integer.lowestOneBit(y) ^ x;
                // Integer.reverse(j) moves j's bits to the top, so the three passes add 0, 1 << 31
                // and 1 << 30, each XORed with the state.
                x += Integer.reverse(j) ^ z ^ (Integer.reverse(j) ^ y);
            }
            if ((Integer.rotateLeft(z, 2) ^ x ^ y) == target) hit = i;
        }
        return hit;
    }

}
